/*
 * Shows a four-column grid of video reward items and runs a two-ad flow for each tap. Tapping an
 * item that still has views left stores its id, subscribes this view to EventBus and shows the
 * first ad. The close event then shows a second ad tagged with that id, and closing that ad clears
 * the id and posts a refresh event. An ad error shows a fallback instead. Both handlers
 * unregister, and detaching from the window does too. setVideoCoinData supplies the items.
 */
package com.sylelix.commercial.ui.mkmoney.task;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.sylelix.commercial.R;
import com.sylelix.commercial.export.bean.MkVideoBean;
import com.sylelix.commercial.ui.mkmoney.OnRefreshMkMoneyEvent;
import com.sylelix.lib.base.bean.ad.AdSolt;
import com.sylelix.lib.base.listener.AdMonitorAction;
import com.sylelix.lib.base.router.BaseServiceUtil;
import com.sylelix.lib.bi.CountUtil;
import com.sylelix.lib.event.OnAdCloseEvent;
import com.sylelix.lib.event.OnAdErrorEvent;
import com.sylelix.lib.utils.AdKsUtils;
import com.sylelix.lib.utils.Logger;
import com.sylelix.lib.widget.decoration.GridSpacingItemDecoration;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.jessyan.autosize.utils.AutoSizeUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MkMoneyVideoComponent extends RelativeLayout {

    private View mRootView;
    private RecyclerView mkVideoRecycler;
    private MkVideoAdapter mkVideoAdapter;
    /**
     * Id of the tapped item, read when the follow-up ad is built. It is reset to 0 after that ad
     * closes.
     */
    private int currentIdByClickTask;


    public MkMoneyVideoComponent(Context context) {
        this(context, null);
    }

    public MkMoneyVideoComponent(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MkMoneyVideoComponent(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        loadLayoutView();
    }

    private void loadLayoutView() {

        mRootView = View.inflate(getContext(), R.layout.layout_mk_video_widget, this);
        mkVideoRecycler = mRootView.findViewById(R.id.mkVideoRecycler);

        // Four columns with vertical scrolling off, plus nested scrolling off below, so the grid
        // never scrolls by itself.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 4) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        mkVideoRecycler.setNestedScrollingEnabled(false);
        mkVideoRecycler.setLayoutManager(gridLayoutManager);

        // 25 dp converted to pixels and passed as the spacing of the four-column decoration.
        int spacing = AutoSizeUtils.dp2px(getContext(), 25f);
        GridSpacingItemDecoration gridSpacingItemDecoration =
                new GridSpacingItemDecoration(4, spacing, false);

        mkVideoRecycler.addItemDecoration(gridSpacingItemDecoration);

        mkVideoAdapter = new MkVideoAdapter(R.layout.mk_item_video);
        mkVideoRecycler.setAdapter(mkVideoAdapter);

        mkVideoAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                MkVideoBean mkVideoBean = mkVideoAdapter.getItem(position);
                // Items with no views left are ignored, for example finishTimes 3 with timesLimit
                // 3. This matches the disabled look that MkVideoAdapter gives them.
                if (null == mkVideoBean || mkVideoBean.finishTimes >= mkVideoBean.timesLimit)
                    return;

                currentIdByClickTask = mkVideoBean.id;
                lookVideoForMK(mkVideoBean);
                Map<String, Object> data = new HashMap<>();
                // The click log records the item's position in the grid, not its id.
                data.put("type", position);
                CountUtil.doClick(13, 873, data);
            }
        });

    }

    public void setVideoCoinData(List<MkVideoBean> mkVideoBeans) {

        // An empty list hides the component; the next non-empty list shows it again.
        if (null == mkVideoBeans || mkVideoBeans.size() == 0) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        mkVideoAdapter.setNewData(mkVideoBeans);

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAdClosed(OnAdCloseEvent onAdCloseEvent) {

        // Built at close time, so setTaskId takes the id stored by the last tap.
        AdSolt adSolt = new AdSolt.Builder(getContext(), "act_renwujltccp_2")
                .setTaskType(3)
                .setTaskId(currentIdByClickTask)
                .setAdListener(new AdMonitorAction() {
                    @Override
                    public void onAdClosed() {
                        Logger.i("taskDebug---->", "daily pop by close");
                        // The id is cleared only when the follow-up ad closes.
                        currentIdByClickTask = 0;
                        EventBus.getDefault().post(new OnRefreshMkMoneyEvent(true));
                    }
                }).build();

        BaseServiceUtil.navigateBisAdService().showAd(1, adSolt);
        // Unregistered right after the follow-up ad is shown, so any later close event is ignored
        // until a new tap registers again.
        EventBus.getDefault().unregister(MkMoneyVideoComponent.this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAdErrorEvent(OnAdErrorEvent onAdErrorEvent) {

        AdKsUtils.showAdWhenVideoError(getContext(), onAdErrorEvent);
        EventBus.getDefault().unregister(MkMoneyVideoComponent.this);
    }

    private void lookVideoForMK(MkVideoBean mkVideoBean) {

        // Checked first because EventBus throws when a subscriber that is already registered
        // registers again.
        if (!EventBus.getDefault().isRegistered(MkMoneyVideoComponent.this)) {
            EventBus.getDefault().register(MkMoneyVideoComponent.this);
        }

        // The first ad carries no task id. The id goes only on the follow-up ad built in
        // onAdClosed.
        AdSolt adSolt = new AdSolt.Builder(getContext(), "act_zqyjgjl_1")
                .setTaskType(0)
                .build();
        BaseServiceUtil.navigateBisAdService().showAd(2, adSolt);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // An ad that has not closed or failed yet leaves this view registered.
        EventBus.getDefault().unregister(this);
    }
}
