// Stand-in for the Ali member SDK's result hand-back (com.ali.auth.third, not served; see AlibcLogin):
// the stand-in starts no sign-in activity, so no result is its own.
package com.ali.auth.third.ui.context;

import android.app.Activity;
import android.content.Intent;

public final class CallbackContext {

    private CallbackContext() {
    }

    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }
}
