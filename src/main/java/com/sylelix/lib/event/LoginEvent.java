package com.sylelix.lib.event;

/**
 * Posted when a login (phone, WeChat or QQ) has finished and the user is stored.
 */
public class LoginEvent {

    private final boolean loginOk;

    public LoginEvent(boolean loginOk) {
        this.loginOk = loginOk;
    }

    public boolean isLoginOk() {
        return loginOk;
    }
}
