/*
 * An ARouter provider interface declaring three calls, each with no arguments and no result.
 */
package com.sylelix.lib.base.service;

import com.alibaba.android.arouter.facade.template.IProvider;

public interface BaseService extends IProvider {

    void checkUpgrade();

    void navigateCleanTrash();

    void navigateSpeedUp();
}
