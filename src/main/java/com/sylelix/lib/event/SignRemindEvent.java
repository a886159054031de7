package com.sylelix.lib.event;

/**
 * The answer to the calendar permission request of the sign-in reminder.
 */
public class SignRemindEvent {

    public boolean isResult;

    public SignRemindEvent(boolean isResult) {
        this.isResult = isResult;
    }
}
