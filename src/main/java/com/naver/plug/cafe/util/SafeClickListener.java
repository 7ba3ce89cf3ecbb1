/*
 * A click listener that drops quick repeat clicks, timed with SystemClock.uptimeMillis so that
 * wall-clock changes have no effect.
 */
package com.naver.plug.cafe.util;

import android.os.SystemClock;
import android.view.View;

/**
 * Ignores a click that follows the last one within MIN_CLICK_INTERVAL ms.
 */
public abstract class SafeClickListener implements View.OnClickListener {

    private static final long MIN_CLICK_INTERVAL = 500;

    /**
     * Starting at minus the interval lets the first click pass even while uptime is below 500 ms.
     */
    private long lastClickTime = -MIN_CLICK_INTERVAL;

    @Override
    public void onClick(View v) {
        long now = SystemClock.uptimeMillis();
        // For example, clicks at 1000 and 1300 ms are 300 ms apart, so the second is dropped.
        // lastClickTime stays 1000, so a click at 1500 passes.
        if (now - lastClickTime < MIN_CLICK_INTERVAL) {
            return;
        }
        lastClickTime = now;
        onSafeClick(v);
    }

    public abstract void onSafeClick(View v);
}
