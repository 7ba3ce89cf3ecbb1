// Stand-in for the ad library's logger: prints each text through android.util.Log.
package com.tnkfactory.ad;

import android.util.Log;

public final class Logger {

    private static final String TAG = "AdLibrary";

    private Logger() {
    }

    public static void b(String text) {
        Log.d(TAG, text);
    }
}
