package com.sylelix.commercial.ui.mkmoney;

/**
 * @desc 接收签到结果回调
 */
public interface ISignUpRefreshListener {
    /**
     * 刷新签到信息
     */
    void onRefreshSignUpInfo();
}
