/*
 * Declares the provider, found at /js/native, that opens native screens from a JsJumpBean.
 */
package com.sylelix.lib.base.service;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.sylelix.lib.base.bean.JsJumpBean;

public interface H5ToNativeService extends IProvider {

    // js跳转原生页面方法
    void jumpToNative(JsJumpBean jumpBean);

}
