package com.sylelix.commercial.ui;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.sylelix.lib.base.router.BaseRouterTable;

/**
 * The sign-in detail and strategy pages (/task/signdetail, BaseRouterService.navigateTaskWebActivity):
 * the task center's H5 page with its JS bridge, under a route of its own.
 */
@Route(path = BaseRouterTable.ROUTER_PATH_SIGN_TASK_WEB)
public class TaskWebActivity extends BaseTaskWebActivity {
}
