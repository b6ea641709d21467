// Stand-in for AMap's map types (see MapView): how the own position is drawn; kept as given.
package com.amap.api.maps.model;

public final class MyLocationStyle {

    private boolean showMyLocation = true;
    private BitmapDescriptor icon;
    private long interval = 1000;
    private int type;
    private int strokeColor;
    private int radiusFillColor;

    public MyLocationStyle showMyLocation(boolean show) {
        showMyLocation = show;
        return this;
    }

    public MyLocationStyle myLocationIcon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }

    /**
     * Kept only; in AMap this sets how often the position is updated, in milliseconds.
     */
    public MyLocationStyle interval(long interval) {
        this.interval = interval;
        return this;
    }

    public MyLocationStyle myLocationType(int type) {
        this.type = type;
        return this;
    }

    public MyLocationStyle strokeColor(int color) {
        strokeColor = color;
        return this;
    }

    public MyLocationStyle radiusFillColor(int color) {
        radiusFillColor = color;
        return this;
    }
}
