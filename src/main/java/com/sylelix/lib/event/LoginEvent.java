package com.sylelix.lib.event;

/**
 * Posted when a login ends, with whether it succeeded.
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
