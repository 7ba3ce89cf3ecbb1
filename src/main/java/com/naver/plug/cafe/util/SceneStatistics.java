package com.naver.plug.cafe.util;

import com.naver.glink.android.sdk.statistics.jackpot.JackpotEvent;

/**
 * Scene statistics. The statistics server is not part of this library: scenes go to the log.
 */
public class SceneStatistics {

    private static final PlugLogger logger = PlugLogger.create(SceneStatistics.class.getSimpleName());

    public static void sendSceneEnter(JackpotEvent.SCENE_ENTER scene) {
        logger.log("scene enter: " + scene);
    }
}
