package com.sylelix.account.export.bean;

/**
 * The 我的 tab's page settings from the backend.
 */
public class PageInfo {

    /**
     * 1: the user has enough cash to withdraw now; anything else: not.
     */
    public int canCashWithdraw;
}
