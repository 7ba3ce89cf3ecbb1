package com.naver.plug.core.api;

/** Base class of every answer the cafe API gives. */
public class Response {
}
