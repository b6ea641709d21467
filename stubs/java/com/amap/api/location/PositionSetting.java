// Part of the AMap stand-ins (com.amap.api, served with native code and needing AMap's network
// services): the position this machine is at, given by the Java system property ghs.location as
// "latitude,longitude[,province,city,district,street,streetNum,adCode]", e.g.
// -Dghs.location=39.9087,116.3975,北京市,北京市,东城区,东长安街,1号,110101. Unset, there is no position.
package com.amap.api.location;

public final class PositionSetting {

    public static final String PROPERTY = "ghs.location";

    public final double latitude;
    public final double longitude;
    public final String province;
    public final String city;
    public final String district;
    public final String street;
    public final String streetNum;
    public final String adCode;

    private PositionSetting(double latitude, double longitude, String[] parts) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.province = part(parts, 2);
        this.city = part(parts, 3);
        this.district = part(parts, 4);
        this.street = part(parts, 5);
        this.streetNum = part(parts, 6);
        this.adCode = part(parts, 7);
    }

    /** The set position, or null when ghs.location is unset or not "latitude,longitude,...". */
    public static PositionSetting read() {
        String value = System.getProperty(PROPERTY);
        if (value == null || value.trim().isEmpty()) {
            return null;
        }
        String[] parts = value.split(",", -1);
        try {
            return new PositionSetting(Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim()), parts);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** The address as AMap writes it: province, city (left out when the same), district, street, number. */
    public String address() {
        StringBuilder address = new StringBuilder(province);
        if (!city.equals(province)) {
            address.append(city);
        }
        return address.append(district).append(street).append(streetNum).toString();
    }

    /** Distance in metres to the given point. */
    public double distanceTo(double lat, double lng) {
        double dLat = Math.toRadians(lat - latitude);
        double dLng = Math.toRadians(lng - longitude);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(latitude))
                * Math.cos(Math.toRadians(lat)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(a));
    }

    private static String part(String[] parts, int i) {
        return i < parts.length ? parts[i].trim() : "";
    }
}
