/*
 * Carries one public boolean, isRefresh, set at construction.
 */
package com.sylelix.commercial.ui.mkmoney;

public class OnRefreshMkMoneyEvent {
    public boolean isRefresh;

    public OnRefreshMkMoneyEvent(boolean isRefresh) {
        this.isRefresh = isRefresh;
    }
}
