package com.sylelix.mhome.export;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.android.arouter.facade.annotation.Route;

import com.sylelix.lib.base.bean.JsJumpBean;
import com.sylelix.lib.base.service.H5ToNativeService;
import com.sylelix.lib.event.HomeTabSwitchEvent;
import com.sylelix.lib.utils.Logger;

/**
 * H5调用原生方法
 */
@Route(path = "/js/native")
public class H5ToNativeServiceImpl implements H5ToNativeService {

    private Context context;

    @Override
    public void jumpToNative(JsJumpBean jsJumpBean) {
        // A null bean or an empty page name is ignored. Any page other than "makeMoney" also does
        // nothing.
        if (jsJumpBean == null || TextUtils.isEmpty(jsJumpBean.page)) {
            return;
        }

        // Failures are logged and swallowed, for example when nothing handles the URI or when init
        // was never called.
        try {
            switch (jsJumpBean.page) {
                case "makeMoney":
                    Intent intent = new Intent();
                    Uri uriData = Uri.parse("speed://com.sylelix.speed/home");
                    intent.setData(uriData);
                    // Needed because the stored context may not be an Activity.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                    // Sent after the home screen is launched, so home switches to the earning tab.
                    HomeTabSwitchEvent.send("赚钱");
                    break;
            }
        } catch (Exception e) {
            Logger.e("H5ToNative", e.getMessage());
        }
    }

    @Override
    public void init(Context context) {
        this.context = context;
    }
}
