/*
 * Forwards scene-enter events to SceneStatistics, which writes them to the log.
 */
package com.naver.plug.cafe.util;

import com.naver.glink.android.sdk.statistics.jackpot.JackpotEvent;

public class JackpotTracker {

    public static void trackSceneEnter(JackpotEvent.SCENE_ENTER scene) {
        SceneStatistics.sendSceneEnter(scene);
    }
}
