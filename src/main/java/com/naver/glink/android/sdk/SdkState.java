package com.naver.glink.android.sdk;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;

import com.naver.plug.cafe.util.PixelUtils;

/**
 * State of the SDK as the screens see it: the display orientation, the mode and the sizes.
 */
public class SdkState {

    private static final SizeConfigure sizeConfigure = new SizeConfigure();

    public static SizeConfigure getSizeConfigure() {
        return sizeConfigure;
    }

    public static boolean isLandscape() {
        return Resources.getSystem().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * Plug mode is the mode that is not the cafe mode.
     */
    public static boolean isPlugMode() {
        return !GlinkController.isCafeMode();
    }

    /**
     * Turns the design sizes of the screens (in dp) into pixels.
     */
    public static class SizeConfigure {

        public int scale(int size) {
            return PixelUtils.dpToPx(size);
        }

        /**
         * Negative sizes are layout constants such as MATCH_PARENT and stay as they are.
         */
        public void setSize(View view, int width, int height) {
            ViewGroup.LayoutParams params = view.getLayoutParams();
            params.width = width < 0 ? width : scale(width);
            params.height = height < 0 ? height : scale(height);
            view.setLayoutParams(params);
        }
    }
}
