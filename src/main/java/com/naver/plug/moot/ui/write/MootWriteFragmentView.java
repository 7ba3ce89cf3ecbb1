package com.naver.plug.moot.ui.write;

import android.content.Context;

import com.naver.plug.cafe.ui.write.WriteFragmentView;

/**
 * The write screen outside cafe mode.
 */
public class MootWriteFragmentView extends WriteFragmentView {

    public MootWriteFragmentView(Context context) {
        super(context);
    }

    /**
     * Posted on the bus when a post went to another board.
     */
    public static class BoardChangeEvent {

        public final int boardNo;

        public BoardChangeEvent(int boardNo) {
            this.boardNo = boardNo;
        }
    }
}
