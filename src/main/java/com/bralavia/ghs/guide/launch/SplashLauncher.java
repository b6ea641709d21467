/*
 * Service contract for building a splash intent for a URL and opening home.
 */
package com.bralavia.ghs.guide.launch;

import android.content.Context;
import android.content.Intent;

public interface SplashLauncher {

    Intent createSplashIntent(Context context, String url);

    void openHome(Context context);
}
