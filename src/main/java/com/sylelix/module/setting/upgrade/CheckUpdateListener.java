package com.sylelix.module.setting.upgrade;

public interface CheckUpdateListener {

    /**
     * @param data the newer release, null when there is none
     */
    void onSuccess(boolean needUpdate, VersionData data);

    void onFail(int code, String msg, Object obj);
}
