package com.naver.plug.cafe.login;

/**
 * Login of the user. A change of login is posted on the bus.
 */
public class LoginHelper {

    public static class LoginChangedEvent {
    }
}
