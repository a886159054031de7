/*
 * Declares the ARouter provider for coin features, looked up at /coin/bi by
 * BaseServiceUtil.navigateCoinService; getCoin reports its outcome through a CoinReceiverCallback.
 */
package com.sylelix.lib.base.service;

import android.view.ViewGroup;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.sylelix.lib.base.bean.ad.AdSolt;
import com.sylelix.lib.base.listener.CoinReceiverCallback;

/**
 * Description : 金币接口
 */
public interface CoinService extends IProvider {

    void showRecommendTaskByViewParent(ViewGroup viewParent, String position, boolean show);

    // 领取金币
    void getCoin(int coin ,AdSolt adSolt,CoinReceiverCallback coinReceiverCallback);



}
