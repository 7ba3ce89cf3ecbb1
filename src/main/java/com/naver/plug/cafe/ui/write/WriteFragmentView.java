package com.naver.plug.cafe.ui.write;

import android.content.Context;
import android.graphics.Color;

import com.naver.plug.cafe.ui.parent.PlugFragmentView;

/**
 * The write screen, opened over the cafe's pages.
 */
public class WriteFragmentView extends PlugFragmentView {

    public WriteFragmentView(Context context) {
        super(context);
        setBackgroundColor(Color.WHITE);
    }

    /**
     * Closes the write screen and goes back to the pages.
     */
    public void onBackPressed() {
        close();
    }
}
