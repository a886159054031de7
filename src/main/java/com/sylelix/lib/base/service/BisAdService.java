package com.sylelix.lib.base.service;

import android.view.ViewGroup;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.sylelix.lib.base.bean.ad.AdSolt;

/**
 * Description : 广告相关
 */
public interface BisAdService extends IProvider {

    /**
     * 展示激励广告
     *
     * @param solt 广告位
     */
    void showAd(int type, AdSolt solt);

    /**
     * 自定义父容器展示信息流
     */
    void showAdByViewParent(ViewGroup bannerContainer, String solt);


    /**
     * 展示插屏广告
     */
    void showInterScreenAdForH5(AdSolt solt);

    // 初始化广告组件
    void initAdBis();
}
