/*
 * Acts as a pass-through for links that open the app. onCreate reads the incoming data URI as a
 * string and builds a SplashActivity intent from it. It adds the launcher category, starts that
 * intent and finishes at once, so a link entry goes on through the splash flow.
 */
package com.bralavia.biz.splash;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;

import com.miretor.stl.util.StringUtil;

/**
 * 通过scheme拉起应用搭配的页面
 *
 * @dependency SplashActivity
 */
public class SchemeActivity extends FragmentActivity {

    /**
     * If the string is empty or parsing throws, the intent gets Uri.EMPTY, so every intent built
     * here has data set. A non-Activity context has no task to start into, so it needs
     * FLAG_ACTIVITY_NEW_TASK.
     */
    public static Intent createIntent(Context context, String data) {
        Intent intent = new Intent(context, SchemeActivity.class);
        if (StringUtil.isNotEmpty(data)) {
            try {
                intent.setData(Uri.parse(data));
            } catch (Exception e) {
                intent.setData(Uri.EMPTY);
            }
        } else {
            intent.setData(Uri.EMPTY);
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A null URI becomes a null string, and SplashActivity.createIntent turns that into
        // Uri.EMPTY.
        String data = getIntent().getData() != null ? getIntent().getData().toString() : null;

        Intent intent = SplashActivity.createIntent(getApplicationContext(), data);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        startActivity(intent);

        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Swallows the back key so it cannot cancel the hop while this page is on screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }
}
