/*
 * A plain holder of two public int fields, both zero until assigned.
 */
package com.sylelix.lib.bi;

public class LockScreenConfig {

    public int adStatus4A;
    public int suspendedWindowStatus;
}
