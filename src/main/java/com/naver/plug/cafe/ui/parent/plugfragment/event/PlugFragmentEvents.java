package com.naver.plug.cafe.ui.parent.plugfragment.event;

/**
 * Bus events posted by the page hooks of PlugFragmentView.
 */
public class PlugFragmentEvents {

    public static class ResumeEvent {
    }

    public static class PauseEvent {
    }
}
