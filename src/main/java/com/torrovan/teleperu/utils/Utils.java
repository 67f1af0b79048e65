/*
 * Converts dp to whole pixels by the system display density, truncating toward zero.
 */
package com.torrovan.teleperu.utils;

import android.content.res.Resources;

public class Utils {

    public static int dpToPx(int dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density);
    }
}
