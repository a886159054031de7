package com.sylelix.module.clean.presenter;

import com.sylelix.lib.base.BaseContract;

public class VirusPresenter extends BaseContract.BasePresenter<VirusView> {

    public VirusPresenter() {
    }

    /**
     * The scan the screen shows is the activity's own junk scan and its five-second sweep; there
     * is nothing further to look up, and the view takes no result.
     */
    public void virusScan() {
    }
}
