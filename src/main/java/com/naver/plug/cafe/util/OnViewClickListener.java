/*
 * A click listener base that hands each click straight to onViewClick.
 */
package com.naver.plug.cafe.util;

import android.view.View;

public abstract class OnViewClickListener implements View.OnClickListener {

    @Override
    public void onClick(View v) {
        onViewClick(v);
    }

    public abstract void onViewClick(View v);
}
