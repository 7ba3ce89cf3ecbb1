package com.naver.glink.android.sdk;

/**
 * Tells the game what happened in the plug, through the listener the game sets.
 */
public class GlinkNotifier {

    public interface OnArticlePostedListener {
        void onArticlePosted(int boardNo, int articleId, int menuId);
    }

    private static OnArticlePostedListener articlePostedListener;

    public static void setOnArticlePostedListener(OnArticlePostedListener listener) {
        articlePostedListener = listener;
    }

    public static void notifyArticlePosted(int boardNo, int articleId, int menuId) {
        if (articlePostedListener != null) {
            articlePostedListener.onArticlePosted(boardNo, articleId, menuId);
        }
    }
}
