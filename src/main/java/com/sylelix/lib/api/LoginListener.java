/*
 * Tells the caller how a login ended: success, or a failure code and message.
 */
package com.sylelix.lib.api;

public interface LoginListener {

    void onLoginSuccess();

    void onLoginFail(int code, String msg);
}
