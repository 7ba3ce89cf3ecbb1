package com.naver.plug.cafe.ui.main;

import android.content.Context;

import com.naver.glink.android.sdk.GlinkController;
import com.naver.plug.cafe.util.KeyboardUtils;

public class MainFragmentPresenter {

    private final MainFragmentView view;

    public MainFragmentPresenter(MainFragmentView view) {
        this.view = view;
    }

    /**
     * The game's keyboard goes away when the plug opens over it.
     */
    public void start(Context context, GlinkController.DisplayConfig displayConfig) {
        KeyboardUtils.hide(context, view);
    }
}
