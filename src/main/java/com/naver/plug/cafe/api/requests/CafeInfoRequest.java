/*
 * Sends GET /info through PlugRequest and turns the JSON answer into a CafeInfoResponse. Instances
 * come only from create(), so showProgress can be chained before execute.
 */
package com.naver.plug.cafe.api.requests;

import com.naver.plug.cafe.api.Responses;
import com.naver.plug.core.api.request.PlugRequest;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Loads the cafe info ({@code GET /info}):
 * {@code CafeInfoRequest.create().showProgress(true).execute(context, listener)}.
 */
public class CafeInfoRequest extends PlugRequest<Responses.CafeInfoResponse> {
    private CafeInfoRequest() {
        // The path is passed to PlugRequest, which builds the request from it.
        super("/info");
    }

    public static CafeInfoRequest create() {
        return new CafeInfoRequest();
    }

    public CafeInfoRequest showProgress(boolean show) {
        setShowProgress(show);
        // Returns this so the setting chains into execute.
        return this;
    }

    @Override
    protected Responses.CafeInfoResponse parse(JSONObject json) {
        Responses.CafeInfoResponse info = new Responses.CafeInfoResponse();
        // A missing text key gives an empty string and a missing count gives 0, so callers need
        // not check for absent keys.
        info.cafeName = json.optString("cafeName", "");
        info.iconImageUrl = json.optString("iconImageUrl", "");
        info.topCoverImageUrl = json.optString("topCoverImageUrl", "");
        info.desc = json.optString("desc", "");
        info.cafeUrl = json.optString("cafeUrl", "");
        info.memberCount = json.optInt("memberCount", 0);
        info.todayVisitCount = json.optInt("todayVisitCount", 0);
        info.articleCount = json.optInt("articleCount", 0);
        // Without a managers array the list stays empty; otherwise each entry adds one Manager, in
        // array order.
        JSONArray managers = json.optJSONArray("managers");
        for (int i = 0; managers != null && i < managers.length(); i++) {
            Responses.Manager manager = new Responses.Manager();
            manager.nickname = managers.optJSONObject(i).optString("nickname", "");
            info.managers.add(manager);
        }
        return info;
    }
}
