package com.naver.plug.cafe.util;

/**
 * State of the host app seen by the plug: the orientation stored when the main view last left
 * the window. It starts as neither "portrait" nor "landscape".
 */
public class AppState {

    private static final AppState instance = new AppState();
    private static final PlugLogger logger = PlugLogger.create(AppState.class.getSimpleName());

    private String lastOrientation = "";

    public static AppState getInstance() {
        return instance;
    }

    public void log(String message) {
        logger.log(message);
    }

    public String getLastOrientation() {
        return lastOrientation;
    }

    public void setLastOrientation(String orientation) {
        lastOrientation = orientation;
    }
}
