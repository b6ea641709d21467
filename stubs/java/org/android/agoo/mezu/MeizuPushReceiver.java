// Stand-in for the receiver of Umeng's Meizu push channel (org.android.agoo.mezu, not served; the
// vendor's push service is not there, so no broadcast carries a message and it ignores what it gets).
package org.android.agoo.mezu;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class MeizuPushReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
