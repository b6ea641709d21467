// Stand-in for Umeng's Meizu push channel (org.android.agoo.mezu, not served; the vendor's push
// service is not there). register keeps what it is given; no message ever arrives.
package org.android.agoo.mezu;

import android.content.Context;

public final class MeizuRegister {

    private static String registered;

    private MeizuRegister() {
    }

    public static void register(Context context, String appId, String appKey) {
        registered = appId + ":" + appKey;
    }
}
