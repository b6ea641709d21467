/*
 * Holds one city, with its id, name and list of districts, mapped from JSON by fastjson field
 * names and passed between Android components as a Parcelable. writeToParcel and the Parcel
 * constructor must write and read the fields in the same order: id, name, then the district list.
 */
package com.bralavia.biz.global.mis;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.ArrayList;

public class CityBean implements Parcelable
{
    @JSONField(name = "cityId")
    public String           cityId;
    @JSONField(name = "cityName")
    public String           cityName;
    @JSONField(name = "district")
    public ArrayList<DistrictBean> district;

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel( Parcel dest, int flags )
    {
        dest.writeString( this.cityId );
        dest.writeString( this.cityName );
        dest.writeList( this.district );
    }

    public CityBean()
    {
    }

    protected CityBean( Parcel in )
    {
        this.cityId = in.readString();
        this.cityName = in.readString();
        // The list is created first because readList adds into an existing list; DistrictBean's
        // class loader lets the parcel rebuild each element.
        this.district = new ArrayList<>();
        in.readList( this.district, DistrictBean.class.getClassLoader() );
    }

    /**
     * Used by Android to rebuild CityBean objects, including those nested in a ProvinceBean's city
     * list.
     */
    public static final Parcelable.Creator<CityBean> CREATOR = new Parcelable.Creator<CityBean>()
    {
        @Override
        public CityBean createFromParcel( Parcel source )
        {
            return new CityBean( source );
        }

        @Override
        public CityBean[] newArray( int size )
        {
            return new CityBean[size];
        }
    };
}
