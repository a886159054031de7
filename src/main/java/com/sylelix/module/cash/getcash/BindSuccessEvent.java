/*
 * Empty marker event posted on EventBus once a binding has succeeded and the refreshed account
 * data has been saved.
 */
package com.sylelix.module.cash.getcash;

public class BindSuccessEvent {

    public BindSuccessEvent() {
    }
}
