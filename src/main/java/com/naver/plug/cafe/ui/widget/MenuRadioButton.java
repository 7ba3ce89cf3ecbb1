/*
 * A RadioButton for menu rows with no behaviour of its own; the two-argument constructor lets
 * layouts inflate it.
 */
package com.naver.plug.cafe.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioButton;

/**
 * Radio button of a menu row.
 */
public class MenuRadioButton extends RadioButton {

    public MenuRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
