// Stand-in for AMap's search types (see GeocodeSearch): the answer to a reverse look-up.
package com.amap.api.services.geocoder;

public class RegeocodeResult {

    private final RegeocodeAddress regeocodeAddress;

    RegeocodeResult(RegeocodeAddress address) {
        this.regeocodeAddress = address;
    }

    public RegeocodeAddress getRegeocodeAddress() {
        return regeocodeAddress;
    }
}
