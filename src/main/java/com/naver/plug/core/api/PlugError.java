package com.naver.plug.core.api;

/** A failed request, with a message that can be shown to the user. */
public class PlugError {
    private final String message;

    public PlugError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
