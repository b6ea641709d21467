// Stand-in for Umeng's Xiaomi push channel (org.android.agoo.xiaomi, not served; the vendor's push
// service is not there). register keeps what it is given; no message ever arrives.
package org.android.agoo.xiaomi;

import android.content.Context;

public final class MiPushRegistar {

    private static String registered;

    private MiPushRegistar() {
    }

    public static void register(Context context, String appId, String appKey) {
        registered = appId + ":" + appKey;
    }
}
