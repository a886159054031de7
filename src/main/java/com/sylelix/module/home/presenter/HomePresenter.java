/*
 * Builds the ordered list of bottom-tab entries for the home screen and passes it to the attached
 * view in a single call. In verify mode the list has two entries: the home tab and a
 * verify-variant account tab. Otherwise it has the home tab, the money tab, an optional
 * short-video tab when the config flag is on, and the account tab, so three or four entries. Each
 * entry pairs a display name with selected and unselected icon resources and a fragment obtained
 * from a service util. The activity finds tabs by comparing names, and the first match wins.
 */
package com.sylelix.module.home.presenter;

import com.sylelix.account.export.AccountServiceUtil;
import com.sylelix.commercial.export.MkMoneyServiceUtil;
import com.sylelix.lib.base.BaseContract;
import com.sylelix.lib.base.BaseFragment;
import com.sylelix.lib.bi.ConfigUtil;
import com.sylelix.mhome.export.HomeServiceUtil;
import com.sylelix.module.home.R;
import com.sylelix.shortvideo.export.ShortVideoServiceUtil;

import java.util.ArrayList;
import java.util.List;

public class HomePresenter extends BaseContract.BasePresenter<HomeView> {

    /**
     * Builds a fresh list on every call and delivers it synchronously through mView.showHomeTab,
     * so mView must be set before this runs. The order of the add calls is the tab order, so
     * position 0 is the home tab in both branches.
     */
    public void requestHomeTab(boolean isVerifyMode) {
        List<HomeTab> homeTabs = new ArrayList<>();
        if (isVerifyMode) {
            // The view uses mTabIcon for the selected state and mTabUnselectedIcon for the
            // unselected state.
            HomeTab homeTab = new HomeTab();
            homeTab.mTabName = "首页";
            homeTab.mTabIcon = R.drawable.home_tab_main_icon;
            homeTab.mTabUnselectedIcon = R.drawable.home_tab_main_unselect_icon;
            homeTab.mFragment = HomeServiceUtil.navigateHomeFragment();
            homeTabs.add(homeTab);

            HomeTab meTab = new HomeTab();
            meTab.mTabName = "我的";
            meTab.mTabIcon = R.drawable.home_tab_me_icon;
            meTab.mTabUnselectedIcon = R.drawable.home_tab_me_unselect_icon;
            meTab.mFragment = AccountServiceUtil.navigateAccountVerifyFragment();
            homeTabs.add(meTab);
        } else {
            HomeTab mainTab = new HomeTab();
            mainTab.mTabName = "首页";
            mainTab.mTabIcon = R.drawable.home_tab_main_icon;
            mainTab.mTabUnselectedIcon = R.drawable.home_tab_main_unselect_icon;
            mainTab.mFragment = HomeServiceUtil.navigateHomeFragment();
            homeTabs.add(mainTab);

            HomeTab mkTab = new HomeTab();//赚钱
            mkTab.mTabName = "赚钱";
            mkTab.mTabIcon = R.drawable.home_tab_mk_icon_select;
            mkTab.mTabUnselectedIcon = R.drawable.home_tab_mk_icon_select;
            mkTab.mFragment = MkMoneyServiceUtil.navigateMkMoneyFragment();
            homeTabs.add(mkTab);

            // This flag alone decides whether the short-video tab sits between the money and
            // account tabs. With the flag off, the account tab moves from index 3 to index 2.
            if (ConfigUtil.isShowVideoTab()) {
                //增加短视频
                HomeTab videoTab = new HomeTab();
                videoTab.mTabName = "短视频";
                videoTab.mTabIcon = R.drawable.home_tab_video_icon;
                videoTab.mTabUnselectedIcon = R.drawable.home_tab_video_unselect_icon;
                videoTab.mFragment = ShortVideoServiceUtil.navigateShortVideoFragment();
                homeTabs.add(videoTab);
            }

            HomeTab meTab = new HomeTab();
            meTab.mTabName = "我的";
            meTab.mTabIcon = R.drawable.home_tab_me_icon;
            meTab.mTabUnselectedIcon = R.drawable.home_tab_me_unselect_icon;
            meTab.mFragment = AccountServiceUtil.navigateAccountFragment();
            homeTabs.add(meTab);
        }


        mView.showHomeTab(homeTabs);
    }

    /**
     * Mutable holder whose public fields are filled in by requestHomeTab. As an inner class, each
     * instance is tied to a HomePresenter.
     */
    public class HomeTab {

        public String mTabName;

        public int mTabIcon;

        public int mTabUnselectedIcon;

        /**
         * One fragment instance per tab, created when the list is built and later returned as is
         * by the activity's pager adapter.
         */
        public BaseFragment mFragment;
    }
}
