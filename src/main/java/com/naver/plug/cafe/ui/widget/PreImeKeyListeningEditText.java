/*
 * An EditText that offers each key event to an optional listener before the input method handles
 * it. A listener that returns true consumes the event.
 */
package com.naver.plug.cafe.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

/**
 * EditText that hands key events to a listener before the input method sees them.
 */
public class PreImeKeyListeningEditText extends EditText {

    public interface OnKeyPreImeListener {
        boolean onKeyPreIme(View view, int keyCode, KeyEvent event);
    }

    private OnKeyPreImeListener onKeyPreImeListener;

    public PreImeKeyListeningEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnKeyPreImeListener(OnKeyPreImeListener listener) {
        onKeyPreImeListener = listener;
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // With no listener set, or a listener that returns false, the event goes on to the
        // EditText's own pre-IME handling.
        if (onKeyPreImeListener != null && onKeyPreImeListener.onKeyPreIme(this, keyCode, event)) {
            return true;
        }
        return super.onKeyPreIme(keyCode, event);
    }
}
