package com.sylelix.commercial.ui;

import com.alibaba.android.arouter.facade.annotation.Route;

/**
 * The sign-in detail and strategy pages (/task/signdetail, BaseRouterService.navigateTaskWebActivity):
 * the task center's H5 page with its JS bridge, under a route of its own.
 */
@Route(path = "/task/signdetail")
public class TaskWebActivity extends BaseTaskWebActivity {
}
