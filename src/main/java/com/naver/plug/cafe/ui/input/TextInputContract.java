package com.naver.plug.cafe.ui.input;

import android.content.Context;
import android.text.InputFilter;

/**
 * The text input dialog and the presenter handed in by whoever opens it.
 */
public interface TextInputContract {

    interface View {

        void setInputText(String text);

        void pushBackStack();

        void setPresenter(Presenter presenter);
    }

    interface Presenter {

        boolean isCanceledOnTouchOutside();

        InputFilter[] getInputFilters();

        void start();

        void submit(Context context, String text);
    }
}
