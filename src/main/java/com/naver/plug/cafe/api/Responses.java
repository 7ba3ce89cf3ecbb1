package com.naver.plug.cafe.api;

import com.naver.plug.core.api.Response;

import java.util.ArrayList;
import java.util.List;

/** The answers of the cafe API, with fields named as in its JSON. */
public final class Responses {
    private Responses() {
    }

    /** {@code GET /status}. */
    public static class CafeStatusResponse extends Response {
        public boolean countHidden;

        public boolean isCountHidden() {
            return countHidden;
        }
    }

    /** {@code GET /info}. */
    public static class CafeInfoResponse extends Response {
        public String cafeName;
        public String iconImageUrl;
        public String topCoverImageUrl;
        public String desc;
        public String cafeUrl;
        public List<Manager> managers = new ArrayList<>();
        public int memberCount;
        public int todayVisitCount;
        public int articleCount;
    }

    public static class Manager {
        public String nickname;
    }

    /** {@code GET /media/photos} and {@code GET /media/videos}. */
    public static class MediaResponse extends Response {
        public List<Media> media = new ArrayList<>();
    }

    public static class Media {
        public String title;
        public String thumbnailUrl;
    }
}
