/*
 * Home screen contract: on top of the base view, it receives the list of HomePresenter.HomeTab to
 * show.
 */
package com.sylelix.module.home.presenter;

import com.sylelix.lib.base.BaseContract;

import java.util.List;

public interface HomeView extends BaseContract.BaseView {

    void showHomeTab(List<HomePresenter.HomeTab> homeTabList);
}
