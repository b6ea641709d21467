/*
 * Holds one province with its id, name and cities, mapped from JSON and made Parcelable, so that a
 * whole province, city and district tree can be parcelled in one go. Fields are parcelled in the
 * fixed order id, name, cities, and the Parcel constructor mirrors it.
 */
package com.bralavia.biz.global.mis;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.ArrayList;

public class ProvinceBean implements Parcelable
{

    @JSONField(name = "provinceId")
    public String              provinceId;
    @JSONField(name = "provinceName")
    public String              provinceName;
    /**
     * The JSON key is "city" while the Java field is cities, so the JSONField name, not the field
     * name, must match the payload.
     */
    @JSONField(name = "city")
    public ArrayList<CityBean> cities;

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel( Parcel dest, int flags )
    {
        dest.writeString( this.provinceId );
        dest.writeString( this.provinceName );
        dest.writeList( this.cities );
    }

    public ProvinceBean()
    {
    }

    protected ProvinceBean( Parcel in )
    {
        this.provinceId = in.readString();
        this.provinceName = in.readString();
        this.cities = new ArrayList<>();
        // readList fills the list created above, and CityBean's class loader lets each nested
        // city, with its own districts, be recreated.
        in.readList( this.cities, CityBean.class.getClassLoader() );
    }

    public static final Parcelable.Creator<ProvinceBean> CREATOR = new Parcelable.Creator<ProvinceBean>()
    {
        @Override
        public ProvinceBean createFromParcel( Parcel source )
        {
            return new ProvinceBean( source );
        }

        @Override
        public ProvinceBean[] newArray( int size )
        {
            return new ProvinceBean[size];
        }
    };
}
