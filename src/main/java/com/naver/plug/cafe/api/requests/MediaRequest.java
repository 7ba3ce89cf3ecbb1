/*
 * Fetches the cafe's photo or video list, building the path from the given type. It parses the
 * media array into a MediaResponse in array order.
 */
package com.naver.plug.cafe.api.requests;

import android.content.Context;

import com.naver.plug.cafe.api.Responses;
import com.naver.plug.core.api.request.PlugRequest;
import com.naver.plug.core.api.request.RequestListener;

import org.json.JSONArray;
import org.json.JSONObject;

/** Loads the cafe photos or videos ({@code GET /media/photos}, {@code GET /media/videos}). */
public class MediaRequest extends PlugRequest<Responses.MediaResponse> {
    private MediaRequest(String type) {
        // For example, type "photos" gives the path "/media/photos"; the type is not checked, so
        // any string becomes the last path segment.
        super("/media/" + type);
    }

    /** {@code type} is {@code "photos"} or {@code "videos"}. */
    public static void request(Context context, String type,
            RequestListener<? super Responses.MediaResponse> listener) {
        new MediaRequest(type).execute(context, listener);
    }

    @Override
    protected Responses.MediaResponse parse(JSONObject json) {
        Responses.MediaResponse response = new Responses.MediaResponse();
        JSONArray items = json.optJSONArray("media");
        // With no media array the list stays empty; each item yields one Media, with "" for a
        // missing title or thumbnail.
        for (int i = 0; items != null && i < items.length(); i++) {
            JSONObject item = items.optJSONObject(i);
            Responses.Media media = new Responses.Media();
            media.title = item.optString("title", "");
            media.thumbnailUrl = item.optString("thumbnailUrl", "");
            response.media.add(media);
        }
        return response;
    }
}
