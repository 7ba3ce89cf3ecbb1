/*
 * Converts dp to rounded pixels with the system display density; for example, 120 dp at density
 * 2.0 gives 240 px.
 */
package com.naver.plug.cafe.util;

import android.content.res.Resources;

public class PixelUtils {

    public static int dpToPx(int dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }
}
