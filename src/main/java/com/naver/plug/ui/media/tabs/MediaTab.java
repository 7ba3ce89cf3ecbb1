package com.naver.plug.ui.media.tabs;

import android.view.ViewGroup;

/**
 * A tab of the media page: its type, the menu button that picks it and the list of its media.
 */
public class MediaTab {

    public enum Type {
        PHOTOS, VIDEOS
    }

    public final Type type;
    public final int menuId;
    final int listId;
    ViewGroup listView;

    MediaTab(Type type, int menuId, int listId) {
        this.type = type;
        this.menuId = menuId;
        this.listId = listId;
    }
}
