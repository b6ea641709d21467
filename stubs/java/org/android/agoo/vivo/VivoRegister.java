// Stand-in for Umeng's vivo push channel (org.android.agoo.vivo, not served; the vendor's push
// service is not there). register keeps what it is given; no message ever arrives.
package org.android.agoo.vivo;

import android.content.Context;

public final class VivoRegister {

    private static String registered;

    private VivoRegister() {
    }

    public static void register(Context context) {
        registered = context.getPackageName();
    }
}
