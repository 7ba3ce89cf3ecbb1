package com.naver.plug.cafe.ui.write;

import android.content.Context;

import com.naver.plug.cafe.ui.tabs.TabsManager;

public class WriteNavigator {

    /**
     * Goes from the write screen back to the tabs.
     */
    public static void open(Context context) {
        WriteFragmentView writeView = TabsManager.getWriteView();
        if (writeView != null) {
            writeView.onBackPressed();
        }
    }
}
