package com.naver.plug.moot.sos.entity;

import com.naver.plug.moot.model.Post.Post;

/**
 * What an upload posted: the post, its article and menu, and whether it went to moot only.
 */
public class PostingStepData {

    private final Post post;
    private final int articleId;
    private final int menuId;
    private final boolean mootOnly;

    public PostingStepData(Post post, int articleId, int menuId, boolean mootOnly) {
        this.post = post;
        this.articleId = articleId;
        this.menuId = menuId;
        this.mootOnly = mootOnly;
    }

    public Post getPost() {
        return post;
    }

    public int getArticleId() {
        return articleId;
    }

    public int getMenuId() {
        return menuId;
    }

    public boolean isMootOnly() {
        return mootOnly;
    }
}
