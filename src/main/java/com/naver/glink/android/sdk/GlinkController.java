package com.naver.glink.android.sdk;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.util.DisplayMetrics;

import com.naver.plug.cafe.ui.parent.plugfragment.DialogFragmentManager;

/**
 * Controls the shown plug. The two settings say whether the plug runs as a cafe (or as a plug)
 * and whether it keeps the orientation it was opened in.
 */
public class GlinkController {

    public static boolean cafeMode = true;
    public static boolean orientationLocked = false;

    private static final DisplayConfig displayConfig = new DisplayConfig();

    /**
     * Removes every dialog of the plug.
     */
    public static void dismiss(Context context) {
        DialogFragmentManager manager = DialogFragmentManager.getInstance();
        while (manager.getStackSize() > 0) {
            manager.popTop();
        }
    }

    /**
     * Closes the plug. The flag says whether the user asked for it; both close at once here.
     */
    public static void close(Context context, boolean byUser) {
        dismiss(context);
    }

    public static boolean isCafeMode() {
        return cafeMode;
    }

    public static boolean isOrientationLocked() {
        return orientationLocked;
    }

    public static DisplayConfig getDisplayConfig() {
        return displayConfig;
    }

    public static class DisplayConfig {

        public Point getDisplaySize() {
            DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
            return new Point(metrics.widthPixels, metrics.heightPixels);
        }
    }
}
