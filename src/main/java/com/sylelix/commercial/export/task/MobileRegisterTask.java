/*
 * When UserUtils reports a logged-in user, only a toast is shown. Otherwise the login screen is
 * opened through BaseRouterService. The entry's fields are not read.
 */
package com.sylelix.commercial.export.task;

import android.content.Context;

import com.sylelix.commercial.export.bean.TaskBean;
import com.sylelix.lib.arouter.BaseRouterService;
import com.sylelix.lib.utils.ToastUtils;
import com.sylelix.lib.utils.UserUtils;

public class MobileRegisterTask extends BaseTaskJump {
    @Override
    public void taskJump(Context context, TaskBean entry) {
        if(UserUtils.isLogin()){
            ToastUtils.showSafeToast(context, "手机已经注册");
        }else {
            BaseRouterService.navigateLoginActivity();
        }
    }
}
