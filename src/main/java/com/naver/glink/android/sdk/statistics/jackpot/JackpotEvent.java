/*
 * Defines the three scene kinds that an enter event can name.
 */
package com.naver.glink.android.sdk.statistics.jackpot;

public class JackpotEvent {

    public enum SCENE_ENTER {
        INFO, MEDIA_IMAGE_LIST, MEDIA_VIDEO_LIST
    }
}
