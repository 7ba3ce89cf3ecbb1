package com.naver.glink.android.sdk;

import android.content.Context;

import com.naver.plug.cafe.ui.main.MainFragmentView;
import com.naver.plug.cafe.ui.parent.plugfragment.DialogFragmentManager;

/**
 * What a game calls to open the plug.
 */
public class Glink {

    /**
     * Opens the plug at the cafe home, or expands the plug that is already shown.
     */
    public static void startHome(Context context) {
        MainFragmentView shown = (MainFragmentView) DialogFragmentManager.getInstance()
                .findByTag(MainFragmentView.class.getName());
        if (shown != null) {
            shown.navigate(null);
            return;
        }
        MainFragmentView.create(context, null).show();
    }
}
