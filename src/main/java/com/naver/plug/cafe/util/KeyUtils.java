package com.naver.plug.cafe.util;

import android.view.KeyEvent;

public class KeyUtils {

    /**
     * True for the release of the back key, so one press acts once.
     */
    public static boolean isBackKey(KeyEvent event) {
        return event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP;
    }
}
