package com.naver.plug.cafe.util;

public class TextValidator {

    /**
     * True for null and for text of white space only.
     */
    public static boolean isBlank(String text) {
        return text == null || text.trim().isEmpty();
    }
}
