package com.naver.plug.cafe.ui.main;

/**
 * Whether the user is typing in the plug.
 */
public class MainViewState {

    private static boolean inputMode;

    public static boolean isInputMode() {
        return inputMode;
    }

    public static void setInputMode(boolean inputMode) {
        MainViewState.inputMode = inputMode;
    }
}
