/*
 * Sends GET /status through PlugRequest and reads a single flag from the answer.
 */
package com.naver.plug.cafe.api.requests;

import android.content.Context;

import com.naver.plug.cafe.api.Responses;
import com.naver.plug.core.api.request.PlugRequest;
import com.naver.plug.core.api.request.RequestListener;

import org.json.JSONObject;

/** Loads the cafe status ({@code GET /status}). */
public class CafeStatusRequest extends PlugRequest<Responses.CafeStatusResponse> {
    private CafeStatusRequest() {
        super("/status");
    }

    public static void request(Context context,
            RequestListener<? super Responses.CafeStatusResponse> listener) {
        // Each call builds a fresh request, so no instance is executed more than once.
        new CafeStatusRequest().execute(context, listener);
    }

    @Override
    protected Responses.CafeStatusResponse parse(JSONObject json) {
        Responses.CafeStatusResponse response = new Responses.CafeStatusResponse();
        // A missing countHidden reads as false, meaning counts are not hidden.
        response.countHidden = json.optBoolean("countHidden", false);
        return response;
    }
}
