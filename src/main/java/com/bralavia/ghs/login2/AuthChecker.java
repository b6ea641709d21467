/*
 * Contract for checking whether agreement has been given and for showing a prompt that reports
 * acceptance through AuthCallback, passing the activity.
 */
package com.bralavia.ghs.login2;

import android.app.Activity;

import androidx.fragment.app.FragmentActivity;

public interface AuthChecker {

    boolean isAgreed();

    void showPrompt(FragmentActivity activity, boolean should, String btnText, AuthCallback cb);

    interface AuthCallback {
        void onAccepted(Activity activity);
    }
}
