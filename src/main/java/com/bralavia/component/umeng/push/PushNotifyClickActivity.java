/*
 * Landing activity for push messages opened through the Umeng click activity. When the base class
 * delivers a message, it reads the "body" extra, hands it to the PushDispatcher and closes itself
 * one second later.
 */
package com.bralavia.component.umeng.push;

import android.content.Intent;
import android.os.Bundle;

import com.miretor.stl.util.LogUtil;
import com.miretor.stl.util.thread.ThreadUtils;
import com.bralavia.component.base.R;
import com.bralavia.component.umeng.push.client.PushManager;
import com.umeng.message.UmengNotifyClickActivity;

public class PushNotifyClickActivity extends UmengNotifyClickActivity {

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_mipush);
    }

    @Override
    public void onMessage(Intent intent) {
        super.onMessage(intent);
        // Reads the extra from getIntent(), the intent that started the activity, not from the
        // intent argument.
        final String body = getIntent().getStringExtra("body");
        LogUtil.debug("PushNotifyClickActivity: %s %s", getIntent().toString(), body);

        PushManager.PushDispatcher.getInstance().register(this, body);
        // The finish is posted with a 1000 ms delay, so the activity stays open for one second
        // after dispatch.
        ThreadUtils.postDelayed(new Runnable() {

            @Override
            public void run() {
                PushNotifyClickActivity.this.finish();
            }
        }, 1000L);
    }
}
