package com.naver.plug.cafe.ui.profile;

/**
 * Joining the cafe. Its result is posted on the bus.
 */
public class CafeJoinView {

    public static class JoinEvent {

        public final boolean success;

        public JoinEvent(boolean success) {
            this.success = success;
        }
    }
}
