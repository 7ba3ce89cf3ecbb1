package com.naver.plug.moot.sos;

import com.naver.plug.moot.sos.entity.PostingStepData;

/**
 * Bus event of an upload: its step, what was posted, and a message for errors.
 */
public class MootUploaderEvent {

    public enum BROAD_TYPE {
        GOING, EACH_DOWNLOAD_COMEPLETE, SUCCESS, CANCEL, ERROR
    }

    public final BROAD_TYPE type;
    public final PostingStepData data;
    public final String message;

    public MootUploaderEvent(BROAD_TYPE type, PostingStepData data, String message) {
        this.type = type;
        this.data = data;
        this.message = message;
    }
}
