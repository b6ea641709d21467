/*
 * Holds one district's id and name, filled from JSON keys of the same names and sent across
 * processes or components as a Parcelable nested inside CityBean's district list.
 */
package com.bralavia.biz.global.mis;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.annotation.JSONField;

public class DistrictBean implements Parcelable
{
    @JSONField(name = "districtId")
    public String districtId;
    @JSONField(name = "districtName")
    public String districtName;

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel( Parcel dest, int flags )
    {
        dest.writeString( this.districtId );
        dest.writeString( this.districtName );
    }

    public DistrictBean()
    {
    }

    /**
     * Reads the two strings in the order writeToParcel wrote them, id first; swapping either side
     * would put the name into districtId.
     */
    protected DistrictBean( Parcel in )
    {
        this.districtId = in.readString();
        this.districtName = in.readString();
    }

    public static final Parcelable.Creator<DistrictBean> CREATOR = new Parcelable.Creator<DistrictBean>()
    {
        @Override
        public DistrictBean createFromParcel( Parcel source )
        {
            return new DistrictBean( source );
        }

        @Override
        public DistrictBean[] newArray( int size )
        {
            return new DistrictBean[size];
        }
    };
}
