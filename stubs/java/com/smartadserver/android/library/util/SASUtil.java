/* Stand-in for the Smart AdServer SDK's helpers (see SASAdView). */
package com.smartadserver.android.library.util;

import android.content.res.Resources;

import com.smartadserver.android.library.ui.SASAdView;

public class SASUtil {

    public static void enableLogging() {
        SASAdView.enableLogging();
    }

    public static int getDimensionInPixels(int dp, Resources resources) {
        return Math.round(dp * resources.getDisplayMetrics().density);
    }
}
