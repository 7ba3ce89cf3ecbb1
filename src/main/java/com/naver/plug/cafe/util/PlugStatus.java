package com.naver.plug.cafe.util;

/**
 * Status of the running plug. In video mode the media tab opens on videos.
 */
public class PlugStatus {

    private static final PlugStatus instance = new PlugStatus();
    private static final PlugLogger logger = PlugLogger.create(PlugStatus.class.getSimpleName());

    private boolean videoMode;

    public static PlugStatus getInstance() {
        return instance;
    }

    public void log(String message) {
        logger.log(message);
    }

    public boolean isVideoMode() {
        return videoMode;
    }

    public void setVideoMode(boolean videoMode) {
        this.videoMode = videoMode;
    }
}
