// Stand-in for AMap's geocoder (com.amap.api.services: served, but it asks AMap's web services over
// the network). It knows one place, the position the ghs.location property gives (see
// com.amap.api.location.PositionSetting): a point within the query's radius of it gets that address;
// any other point gets no address. Answers come on the main thread with code 1000, AMap's success.
package com.amap.api.services.geocoder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.location.PositionSetting;

public class GeocodeSearch {

    public static final String AMAP = "autonavi";
    private static final int SUCCESS = 1000;

    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult result, int rCode);

        void onGeocodeSearched(GeocodeResult result, int rCode);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGeocodeSearchListener listener;

    public GeocodeSearch(Context context) {
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        this.listener = listener;
    }

    public void getFromLocationAsyn(final RegeocodeQuery query) {
        final OnGeocodeSearchListener answerTo = listener;
        handler.post(new Runnable() {
            @Override
            public void run() {
                PositionSetting known = PositionSetting.read();
                String address = null;
                if (known != null
                        && known.distanceTo(query.point.getLatitude(), query.point.getLongitude()) <= query.radius) {
                    address = known.address();
                }
                if (answerTo != null) {
                    answerTo.onRegeocodeSearched(new RegeocodeResult(new RegeocodeAddress(address)), SUCCESS);
                }
            }
        });
    }
}
