// Stand-in for AMap's location fix (com.amap.api.location; see AMapLocationClient).
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {

    private final int errorCode;
    private final String errorInfo;
    private String province = "";
    private String city = "";
    private String district = "";
    private String street = "";
    private String streetNum = "";
    private String adCode = "";
    private String address = "";

    AMapLocation(PositionSetting position, boolean withAddress) {
        super("ghs.location");
        if (position == null) {
            errorCode = 13;
            errorInfo = "no position: set the " + PositionSetting.PROPERTY + " property";
            return;
        }
        errorCode = 0;
        errorInfo = "success";
        setLatitude(position.latitude);
        setLongitude(position.longitude);
        if (withAddress) {
            province = position.province;
            city = position.city;
            district = position.district;
            street = position.street;
            streetNum = position.streetNum;
            adCode = position.adCode;
            address = position.address();
        }
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    /**
     * In this stub this gives the same text as getErrorInfo, whereas the AMap SDK keeps a separate
     * location detail string.
     */
    public String getLocationDetail() {
        return errorInfo;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public String getStreet() {
        return street;
    }

    public String getStreetNum() {
        return streetNum;
    }

    public String getAdCode() {
        return adCode;
    }

    public String getAddress() {
        return address;
    }
}
