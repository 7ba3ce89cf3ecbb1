package com.naver.plug.cafe.ui.widget.video;

import android.content.Context;
import android.widget.VideoView;

import com.naver.plug.cafe.ui.main.MainFragmentView;
import com.naver.plug.cafe.ui.parent.plugfragment.DialogFragmentManager;

/**
 * Video player of the plug. In full screen the main dialog fills the display and hands the back
 * key to this view.
 */
public class PlugVideoView extends VideoView {

    public PlugVideoView(Context context) {
        super(context);
    }

    public void setFullscreen(boolean fullscreen) {
        MainFragmentView main = (MainFragmentView) DialogFragmentManager.getInstance()
                .findByTag(MainFragmentView.class.getName());
        if (main == null) {
            return;
        }
        main.setFullscreenVideoView(fullscreen ? this : null);
        main.setFullscreenLayout(fullscreen);
    }
}
