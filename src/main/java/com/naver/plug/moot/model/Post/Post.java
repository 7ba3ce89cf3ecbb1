/*
 * Immutable holder of a post's board number.
 */
package com.naver.plug.moot.model.Post;

public class Post {

    private final long boardNo;

    public Post(long boardNo) {
        this.boardNo = boardNo;
    }

    public long getBoardNo() {
        return boardNo;
    }
}
