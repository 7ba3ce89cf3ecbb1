/*
 * Shows a text-entry dialog, either as a strip pinned to the bottom or as a full-window layer, and
 * leaves input filters, initial text and submission to a presenter. setPresenter must be called
 * before the window is configured or the view is created, because configureWindow, createView and
 * onViewCreated all read the presenter without a null check. onShow starts the presenter and
 * focuses the field, which turns on input mode in MainViewState. dismissSelf removes the dialog
 * and turns input mode off again. pushBackStack registers the dialog under a fixed back-stack tag,
 * and the static hasBackStack looks for that same tag.
 */
package com.naver.plug.cafe.ui.input;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;

import com.naver.glink.android.sdk.R;
import com.naver.plug.cafe.ui.main.MainViewState;
import com.naver.plug.cafe.ui.parent.plugfragment.DialogFragmentManager;
import com.naver.plug.cafe.ui.parent.plugfragment.DialogFragmentView;
import com.naver.plug.cafe.ui.widget.PreImeKeyListeningEditText;
import com.naver.plug.cafe.util.AppState;
import com.naver.plug.cafe.util.KeyUtils;
import com.naver.plug.cafe.util.KeyboardUtils;
import com.naver.plug.cafe.util.SafeClickListener;
import com.naver.plug.cafe.util.SimpleTextWatcher;
import com.naver.plug.cafe.util.TextValidator;

public class TextInputFragmentView extends DialogFragmentView implements TextInputContract.View {

    /**
     * pushBackStack registers this tag and hasBackStack searches for it, so both must keep using
     * the same value.
     */
    private static final String BACK_STACK_TAG = "com.naver.glink.TEXT_INPUT_BACK_STACK";

    PreImeKeyListeningEditText inputField;
    private Button saveButton;

    private TextInputContract.Presenter presenter;

    public TextInputFragmentView(Context context) {
        super(context);
    }

    public static TextInputFragmentView create(Context context) {
        return new TextInputFragmentView(context);
    }

    @SuppressLint("RtlHardcoded")
    @Override
    protected void configureWindow(WindowManager.LayoutParams params) {
        if (params == null) {
            return;
        }
        params.x = 0;
        params.y = 0;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        // When outside touches cancel, the window fills the screen so the root view's click
        // listener (set in onViewCreated) can catch taps around the input. Otherwise the window is
        // a wrap-content strip anchored bottom-left.
        if (presenter.isCanceledOnTouchOutside()) {
            params.height = WindowManager.LayoutParams.MATCH_PARENT;
        } else {
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            params.gravity = Gravity.BOTTOM | Gravity.LEFT;
        }
        params.dimAmount = 0;
        params.format = PixelFormat.TRANSPARENT;
        setBackgroundColor(getResources().getColor(android.R.color.transparent));
        params.horizontalMargin = 0;
        // The keyboard starts hidden because focusInput shows it later. Resize mode lets the
        // window shrink above the keyboard.
        params.softInputMode |= WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN |
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE;
        // Touches outside the window's bounds go through to the windows behind it instead of being
        // blocked.
        params.flags |= WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
    }

    @SuppressLint("InflateParams")
    @Override
    public View createView(LayoutInflater inflater) {
        View view;
        if (presenter.isCanceledOnTouchOutside()) {
            view = inflater.inflate(R.layout.fragment_input_for_canceled_on_touch_outside, null, false);
        } else {
            view = inflater.inflate(R.layout.fragment_input, null, false);
        }
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        AppState.getInstance().log(TextInputFragmentView.class.getSimpleName()+ ": Hi");
        super.onViewCreated(view, savedInstanceState);
        if (presenter.isCanceledOnTouchOutside()) {
            view.setOnClickListener(new SafeClickListener() {
                @Override
                public void onSafeClick(View v) {
                    dismissSelf();
                }
            });
        }

        inputField = view.findViewById(R.id.comment_edit);
        inputField.setFilters(presenter.getInputFilters());
        // The watcher reads saveButton, which is only assigned further down, so it relies on no
        // text change arriving before onViewCreated finishes.
        inputField.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Save stays disabled while TextValidator judges the text blank.
                saveButton.setEnabled(!TextValidator.isBlank(s.toString()));
            }
        });
        // Back key while the keyboard is up closes the input dialog
        inputField.setOnKeyPreImeListener((v, keyCode, event) -> {
            if (KeyUtils.isBackKey(event)) {
                dismissSelf();
                return true;
            }
            return false;
        });
        // Losing focus also hides the keyboard and clears focus through hideKeyboard.
        inputField.setOnFocusChangeListener((v, hasFocus) -> {
            if (!hasFocus) {
                hideKeyboard(inputField);
            }
        });

        saveButton = view.findViewById(R.id.comment_save);
        saveButton.setOnClickListener(v -> submitText());
    }

    @Override
    public void onShow() {
        super.onShow();
        presenter.start();
        focusInput(inputField);
    }

    public void dismissSelf() {
        // Reverses focusInput: the dialog leaves the manager and input mode goes back to false.
        DialogFragmentManager.getInstance().remove(this);
        MainViewState.setInputMode(false);
    }

    final void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
        view.clearFocus();
    }

    final void submitText() {
        String text = inputField.getText().toString();
        // Empty text does nothing. Dismissing before submit means input mode is already off when
        // the presenter gets the text.
        if (!TextUtils.isEmpty(text)) {
            dismissSelf();
            presenter.submit(getContext(), text);
        }
    }

    @Override
    public void setInputText(String text) {
        // A null text leaves the field unchanged. Otherwise the cursor moves to the end, so "abc"
        // leaves the selection at 3.
        if (text == null) {
            return;
        }
        inputField.setText(text);
        inputField.setSelection(text.length());
    }

    @Override
    public void pushBackStack() {
        DialogFragmentManager.getInstance()
                .beginTransaction()
                .add(this, TextInputFragmentView.class.getName())
                .addToBackStack(BACK_STACK_TAG)
                .commit();
    }


    public static boolean hasBackStack(DialogFragmentManager fragmentManager) {
        return fragmentManager.findByTag(BACK_STACK_TAG) != null;
    }

    @Override
    public void setPresenter(TextInputContract.Presenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Input mode is set true here and stays true until dismissSelf. The keyboard is shown 300 ms
     * after focus is requested.
     */
    private void focusInput(View view) {
        view.requestFocus();
        view.postDelayed(() -> KeyboardUtils.show(getContext(), view), 300);
        MainViewState.setInputMode(true);
    }
}
