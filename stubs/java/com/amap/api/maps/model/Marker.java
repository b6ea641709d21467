// Stand-in for AMap's map types (see MapView): a marker on the map, with its info window.
package com.amap.api.maps.model;

public final class Marker {

    private final MarkerOptions options;
    private LatLng position;
    private String title;
    private String snippet;
    private boolean infoWindowShown;

    public Marker(MarkerOptions options) {
        this.options = options;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSnippet() {
        return snippet;
    }

    public void setSnippet(String snippet) {
        this.snippet = snippet;
    }

    /**
     * Only sets a flag; AMap shows the marker's info window on the map.
     */
    public void showInfoWindow() {
        infoWindowShown = true;
    }
}
