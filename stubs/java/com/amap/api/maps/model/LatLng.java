// Stand-in for AMap's map types (com.amap.api.maps: served with native rendering code, which cannot
// run here; see MapView): a point.
package com.amap.api.maps.model;

public final class LatLng {
    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
