/*
 * A ScrollView that can stop taking touches: after setEnable(false) it neither intercepts nor
 * handles touch events, so children keep their touches and the view does not scroll by touch.
 * Nested scrolling is switched separately.
 */
package com.naver.plug.cafe.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * ScrollView whose scrolling can be switched off.
 */
public class ScrollListenerLayout extends ScrollView {

    private boolean enable = true;

    public ScrollListenerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public void setNestedScrollEnable(boolean enable) {
        setNestedScrollingEnabled(enable);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // When disabled, the && short-circuits, so the parent ScrollView never sees the touch and
        // no drag starts.
        return enable && super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return enable && super.onTouchEvent(event);
    }
}
