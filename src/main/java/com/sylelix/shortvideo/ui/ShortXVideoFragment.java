/*
 * Fragment reachable through an ARouter route that hosts the feed SDK's FeedContainerFragment as a
 * child and attaches the coin timer view to its own layout. It makes sure DataTracker is
 * initialized before attaching, passes visibility hints and pause, resume and destroy calls on to
 * the child, and shows a mobile-data toast when it becomes visible or resumes. The child reference
 * is null until onViewCreated runs, so every forwarding method checks it first.
 */
package com.sylelix.shortvideo.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.sylelix.lib.base.BaseApp;
import com.sylelix.lib.base.BaseFragment;
import com.sylelix.lib.bi.CountUtil;
import com.sylelix.lib.utils.ToastUtils;
import com.sylelix.shortvideo.AbilityFromHostForVideoFeed;
import com.sylelix.shortvideo.CoinTimerManager;
import com.sylelix.shortvideo.DataTrackerProvider;
import com.sylelix.shortvideo.R;
import com.sylelix.shortvideo.export.ShortVideoServiceUtil;
import com.jifen.feed.video.config.FeedConfig;
import com.jifen.feed.video.detail.FeedContainerFragment;
import com.jifen.framework.core.utils.NetworkUtil;
import com.jifen.platform.datatracker.DataTracker;
import com.jifen.platform.datatracker.TrackerConfig;

@Route(path = ShortVideoServiceUtil.ROUTER_PATH_SHORT_VIDEO_FRAGMENT)
public class ShortXVideoFragment extends BaseFragment {
    FeedContainerFragment feedContainerFragment;

    @Override
    protected int getLayoutId() {
        return R.layout.shv_fragment_short_x_v;
    }


    @Override
    public void onAttach(Context context) {
        // 未初始化时 TrackerConfig.get() 会抛出异常，此时初始化 DataTracker
        try {
            TrackerConfig.get();
        } catch (Exception e) {
            DataTracker.init(context, new DataTrackerProvider());
        }
        super.onAttach(context);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ViewGroup constrLayoutCoin = view.findViewById(R.id.constrLayoutVideo);
        // The timer is attached on every view creation, before the restore check below, so a
        // restored view also gets it.
        CoinTimerManager.getInstance().attachParentView(constrLayoutCoin);
        // After a restore the child manager already holds the feed fragment; it is kept, not
        // added a second time.
        feedContainerFragment = (FeedContainerFragment) getChildFragmentManager().findFragmentById(R.id.videoFragment);
        if (feedContainerFragment != null) {
            return;
        }
        feedContainerFragment = new FeedContainerFragment();
        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.add(R.id.videoFragment, feedContainerFragment);
        // commitAllowingStateLoss lets the add go through even after the state has been saved, at
        // the cost that such an add may not be restored later.
        ft.commitAllowingStateLoss();

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        try {
            super.setUserVisibleHint(isVisibleToUser);
            // The hint is passed to the child after super; the toast is checked only when the
            // fragment becomes visible.
            if (feedContainerFragment != null) {
                feedContainerFragment.setUserVisibleHint(isVisibleToUser);
            }
            if (isVisibleToUser) {
                showNetWorkRemind();
            }
        } catch (Exception e) {

        }
    }

    public void showNetWorkRemind() {
        // The toast needs both an attached activity and a connection that is not WiFi, and each
        // time it shows, a show event is also counted.
        if (getActivity() != null) {
            //是移动网络，显示提醒
            if (NetworkUtil.isConnectButNotWifi(BaseApp.getContext())) {
                ToastUtils.showCustomToast(BaseApp.getContext(), "当前网络非WIFI场景，请小心流量超出");
                CountUtil.doShow(98, 1618);
            }
        }
    }

    @Override
    public void onPause() {
        try {
            super.onPause();
            if (feedContainerFragment != null) {
                feedContainerFragment.onPause();
            }
        } catch (Exception e) {

        }
    }

    @Override
    public void onResume() {
        try {
            super.onResume();
            if (feedContainerFragment != null) {
                feedContainerFragment.onResume();

            }
            // The home pager resumes the page on screen and never calls setUserVisibleHint.
            showNetWorkRemind();
        } catch (Exception e) {

        }
    }

    @Override
    public void onDestroyView() {
        try {
            if (feedContainerFragment != null) {
                // The child's onDestroyView runs before this fragment's own.
                feedContainerFragment.onDestroyView();
            }
            super.onDestroyView();
        } catch (Exception e) {

        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // When the feed config has no bottom color cover, a new AbilityFromHostForVideoFeed is
            // handed to FeedConfig, and building it also registers that instance with EventBus.
            if (null == FeedConfig.getBottomColorCover()) {
                FeedConfig.setAbilityIfNeccessary(new AbilityFromHostForVideoFeed());
            }
            if (feedContainerFragment != null) {
                feedContainerFragment.onDestroy();

            }
        } catch (Exception e) {

        }


    }


}
