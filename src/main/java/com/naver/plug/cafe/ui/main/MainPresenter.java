/*
 * Prepares the main plug on start: clears the input-mode flag and logs the display size in pixels.
 */
package com.naver.plug.cafe.ui.main;

import android.content.Context;
import android.graphics.Point;

import com.naver.glink.android.sdk.GlinkController;
import com.naver.plug.cafe.util.PlugLogger;

public class MainPresenter {

    private static final PlugLogger logger = PlugLogger.create(MainPresenter.class.getSimpleName());

    private final MainFragmentView view;

    public MainPresenter(MainFragmentView view) {
        this.view = view;
    }

    /**
     * A plug starts out of input mode.
     */
    public void start(Context context, GlinkController.DisplayConfig displayConfig) {
        // MainViewState is static, so without this reset a new plug would inherit the input mode
        // of the previous one.
        MainViewState.setInputMode(false);
        Point size = displayConfig.getDisplaySize();
        // Logs, for example, "start on a 1080x1920 display".
        logger.log("start on a " + size.x + "x" + size.y + " display");
    }
}
