package com.sylelix.cash.export.bean;

/**
 * Today's sign-in task.
 */
public class SignUpTask {

    public int id;
}
