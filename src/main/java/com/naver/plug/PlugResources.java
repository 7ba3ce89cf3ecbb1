package com.naver.plug;

/**
 * Addresses of the plug's shared images.
 */
public class PlugResources {

    public static final String COPYRIGHT_LOGO = "https://cdn.example/static/m/plug/default/copyright_logo.png";
}
