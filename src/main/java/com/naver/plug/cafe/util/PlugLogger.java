/*
 * Wraps android.util.Log with a fixed tag. getInstance shares one logger tagged "Plug", and create
 * makes a new logger for each name. trace writes at verbose level and log at debug level.
 */
package com.naver.plug.cafe.util;

import android.util.Log;

/**
 * Debug log of the plug, written under one tag per logger.
 */
public class PlugLogger {

    private static final PlugLogger instance = new PlugLogger("Plug");

    private final String tag;

    private PlugLogger(String tag) {
        this.tag = tag;
    }

    public static PlugLogger getInstance() {
        return instance;
    }

    public static PlugLogger create(String name) {
        return new PlugLogger(name);
    }

    public void trace(String message) {
        Log.v(tag, message);
    }

    public void log(String message) {
        Log.d(tag, message);
    }
}
