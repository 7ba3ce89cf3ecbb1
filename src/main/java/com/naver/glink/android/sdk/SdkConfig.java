package com.naver.glink.android.sdk;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.widget.CompoundButton;

/**
 * Configuration of the SDK: whether the cafe data must still be requested, and the theme.
 */
public class SdkConfig {

    private static final Theme theme = new Theme(Color.rgb(0x03, 0xc7, 0x5a));

    private static boolean requestNeeded = true;

    public static boolean isRequestNeeded() {
        return requestNeeded;
    }

    public static void setRequestNeeded(boolean needed) {
        requestNeeded = needed;
    }

    public static Theme getTheme() {
        return theme;
    }

    public static class Theme {

        private final int color;

        Theme(int color) {
            this.color = color;
        }

        /**
         * A checked button shows the theme colour, an unchecked one grey.
         */
        public void applyTo(CompoundButton button, boolean bold) {
            button.setTextColor(new ColorStateList(
                    new int[][] {{android.R.attr.state_checked}, {}},
                    new int[] {color, Color.GRAY}));
            button.setTypeface(null, bold ? Typeface.BOLD : Typeface.NORMAL);
        }
    }
}
