package com.sylelix.mclean.export;

import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.sylelix.lib.base.router.BaseRouterTable;
import com.sylelix.lib.base.service.BaseService;

/**
 * The clean module's side of BaseService: opens its deep clean and speed-up screens. Upgrades are
 * served by the provider at BaseRouterTable.ROUTER_PATH_UPGRADE, so checkUpgrade does nothing here.
 */
@Route(path = BaseRouterTable.ROUTER_PATH_BASE_CLEAN)
public class CleanBaseServiceImpl implements BaseService {

    @Override
    public void init(Context context) {
    }

    @Override
    public void checkUpgrade() {
    }

    @Override
    public void navigateCleanTrash() {
        CleanServiceUtil.navigateCleanTrash();
    }

    @Override
    public void navigateSpeedUp() {
        CleanServiceUtil.navigateSpeedUp();
    }
}
