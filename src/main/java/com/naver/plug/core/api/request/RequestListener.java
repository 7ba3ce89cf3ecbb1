package com.naver.plug.core.api.request;

import com.naver.plug.core.api.PlugError;
import com.naver.plug.core.api.Response;

/** Receives the result of a request, always on the main thread. */
public interface RequestListener<T extends Response> {
    void onSuccess(T response);

    void onFailure(PlugError error);
}
