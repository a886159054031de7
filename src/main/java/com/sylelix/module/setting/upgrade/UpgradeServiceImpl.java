package com.sylelix.module.setting.upgrade;

import android.app.Activity;
import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.sylelix.lib.base.router.BaseRouterTable;
import com.sylelix.lib.base.service.BaseService;
import com.sylelix.lib.bi.ActivityStack;

/**
 * The automatic upgrade check (home screen): offers a newer release in the update dialog on the
 * top activity and says nothing otherwise. The clean side of BaseService lives at
 * BaseRouterTable.ROUTER_PATH_BASE_CLEAN, so its two methods do nothing here.
 */
@Route(path = BaseRouterTable.ROUTER_PATH_UPGRADE)
public class UpgradeServiceImpl implements BaseService {

    private Context context;

    @Override
    public void init(Context context) {
        this.context = context;
    }

    @Override
    public void checkUpgrade() {
        UpdateManager.getInstance().checkUpdate(context, new CheckUpdateListener() {
            @Override
            public void onSuccess(boolean needUpdate, VersionData data) {
                Activity top = ActivityStack.getInstance().getTopActivity();
                if (needUpdate && data != null && top != null && !top.isFinishing()) {
                    UpdateManager.getInstance().showUpdateDialog(top, data, null, null);
                }
            }

            @Override
            public void onFail(int code, String msg, Object obj) {
            }
        });
    }

    @Override
    public void navigateCleanTrash() {
    }

    @Override
    public void navigateSpeedUp() {
    }
}
