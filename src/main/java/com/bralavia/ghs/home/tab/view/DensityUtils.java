package com.bralavia.ghs.home.tab.view;

import android.content.Context;

/**
 * dp to pixel conversion for the tab views.
 */
class DensityUtils {

    /**
     * Rounds to the nearest pixel, e.g. 25dp at density 3 gives 75px.
     */
    static int dpToPx(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
