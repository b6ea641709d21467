// Stand-in for AMap's location client (com.amap.api.location: served, but it needs native code and
// AMap's network positioning service). Started, it answers on the main thread with the position the
// ghs.location property gives (see PositionSetting), or errorCode 13 when none is set; then again
// every interval unless the option asks for one fix only.
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AMapLocationClient {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationListener listener;
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private boolean started;

    private final Runnable answer = new Runnable() {
        @Override
        public void run() {
            if (!started) {
                return;
            }
            if (option.onceLocation) {
                started = false;
            } else {
                handler.postDelayed(this, option.interval);
            }
            if (listener != null) {
                listener.onLocationChanged(new AMapLocation(PositionSetting.read(), option.needAddress));
            }
        }
    };

    public AMapLocationClient(Context context) {
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void startLocation() {
        handler.removeCallbacks(answer);
        started = true;
        handler.post(answer);
    }

    public void stopLocation() {
        started = false;
        handler.removeCallbacks(answer);
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }
}
