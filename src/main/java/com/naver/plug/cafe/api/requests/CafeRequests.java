/*
 * Loads the cafe status first. On success it records in SdkConfig that the cafe data no longer
 * needs requesting, then passes the response on. A failure is passed on unchanged and leaves that
 * flag set, so the data is still marked as needed.
 */
package com.naver.plug.cafe.api.requests;

import android.content.Context;

import com.naver.glink.android.sdk.SdkConfig;
import com.naver.plug.cafe.api.Responses;
import com.naver.plug.core.api.PlugError;
import com.naver.plug.core.api.Response;
import com.naver.plug.core.api.request.RequestListener;

/** Loads what the SDK needs before its screens work: for now, the cafe status. */
public final class CafeRequests {
    private CafeRequests() {
    }

    public static void request(Context context, final RequestListener<? super Response> listener) {
        CafeStatusRequest.request(context, new RequestListener<Responses.CafeStatusResponse>() {
            @Override
            public void onSuccess(Responses.CafeStatusResponse response) {
                // Cleared before the caller's listener runs, so that listener already sees
                // isRequestNeeded() return false.
                SdkConfig.setRequestNeeded(false);
                listener.onSuccess(response);
            }

            @Override
            public void onFailure(PlugError error) {
                listener.onFailure(error);
            }
        });
    }
}
