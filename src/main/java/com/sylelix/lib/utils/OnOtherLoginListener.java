/*
 * Callback that receives a LoginExtInfo when another login flow completes.
 */
package com.sylelix.lib.utils;

import com.sylelix.lib.base.bean.LoginExtInfo;

public interface OnOtherLoginListener {

    void onComplete(LoginExtInfo loginExtInfo);
}
