// Stand-in for Umeng's Huawei push channel (org.android.agoo.huawei, not served; the vendor's push
// service is not there). register keeps what it is given; no message ever arrives.
package org.android.agoo.huawei;

import android.content.Context;

public final class HuaWeiRegister {

    private static String registered;

    private HuaWeiRegister() {
    }

    public static void register(Context context) {
        registered = context.getPackageName();
    }
}
