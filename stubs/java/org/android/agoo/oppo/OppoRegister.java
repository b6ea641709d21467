// Stand-in for Umeng's OPPO push channel (org.android.agoo.oppo, not served; the vendor's push
// service is not there). register keeps what it is given; no message ever arrives.
package org.android.agoo.oppo;

import android.content.Context;

public final class OppoRegister {

    private static String registered;

    private OppoRegister() {
    }

    public static void register(Context context, String appId, String appKey) {
        registered = appId + ":" + appKey;
    }
}
