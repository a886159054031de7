/*
 * Shows the daily task list and acts on taps. A tap logs a click. A claimable task then shows a
 * reward ad whose close asks the listener to refetch, and other open tasks go to the jump
 * registered for their code. For the watch-video task the view also subscribes to EventBus: the ad
 * close event shows a follow-up ad and an ad error shows a fallback. Both handlers unregister, and
 * so does detaching from the window. setData supplies the list and the listener.
 */
package com.sylelix.commercial.ui.mkmoney.task;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.sylelix.commercial.adapter.MkDailyTaskAdapter;
import com.sylelix.commercial.export.bean.DailyTaskBean;
import com.sylelix.commercial.export.bean.TaskBean;
import com.sylelix.commercial.export.task.TaskJumpFactory;
import com.sylelix.commercial.export.task.TaskMarkUtil;
import com.sylelix.commercial.ui.FeatHomeListener;
import com.sylelix.lib.base.bean.ad.AdSolt;
import com.sylelix.lib.base.listener.AdMonitorAction;
import com.sylelix.lib.base.router.BaseServiceUtil;
import com.sylelix.lib.bi.CountUtil;
import com.sylelix.lib.event.OnAdCloseEvent;
import com.sylelix.lib.event.OnAdErrorEvent;
import com.sylelix.lib.utils.AdKsUtils;
import com.sylelix.lib.utils.Logger;
import com.sylelix.lib.utils.ToastUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DailyTaskWidget extends BaseTaskViewComponent {

    private FeatHomeListener featHomeListener;
    /**
     * The last tapped task. onAdClosed reads it to check that the close belongs to the watch-video
     * task, and clears it after use.
     */
    private TaskBean currentTaskByClick;

    public DailyTaskWidget(Context context) {
        this(context, null);
    }

    public DailyTaskWidget(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DailyTaskWidget(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initData();
    }

    private void initData() {
        tvTaskHeadTitle.setText("每日福利");
    }

    @Override
    protected void initAdapter() {
        baseTaskAdapter = new MkDailyTaskAdapter();

        // With vertical scrolling off here and nested scrolling off below, the list never scrolls
        // by itself.
        taskRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });

        taskRecyclerView.setNestedScrollingEnabled(false);
        taskRecyclerView.setAdapter(baseTaskAdapter);

        baseTaskAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                try {
                    TaskBean taskBean = (TaskBean) baseTaskAdapter.getItem(position);
                    // Stored before any status check, so even a tap that ends early replaces the
                    // previous task.
                    currentTaskByClick = taskBean;
                    Map<String, Object> data = new HashMap<>();

                    data.put("taskID", taskBean.id);
                    // Maps status to the logged button code: 3 gives 2, 1 gives 0, and any other
                    // value, for example 2, gives 1.
                    data.put("btn", 3 == taskBean.status ? 2 : 1 == taskBean.status ? 0 : 1);
                    CountUtil.doClick(2, 10, data);

                    // Taps on status 3 are logged but do nothing else.
                    if (3 == taskBean.status) return;

                    // A watch-video task with status 1 whose countDown is not 0 only shows a
                    // toast.
                    if ("G8_WATCH_VIDEO".equals(taskBean.code) && taskBean.countDown != 0 && 1 == taskBean.status) {
                        ToastUtils.showSafeToast(getContext(), "时间未到");
                        return;
                    }

                    // Status 2 shows the reward ad with task type 5. When that ad closes,
                    // onFetchData runs if setData stored a listener.
                    if (2 == taskBean.status) {
                        AdSolt adSolt = new AdSolt.Builder(getContext(), "act_renwujltccp_2")
                                .setTaskId(taskBean.id)
                                .setTaskType(5)
                                .setAdListener(new AdMonitorAction() {
                                    @Override
                                    public void onAdClosed() {
                                        if (featHomeListener != null) {
                                            featHomeListener.onFetchData();
                                        }
                                    }
                                }).build();
                        BaseServiceUtil.navigateBisAdService().showAd(1, adSolt);
                    } else {
                        // If no jump exists for the code, requireNonNull throws and the catch ends
                        // the tap silently, after the click was already logged.
                        Objects.requireNonNull(TaskJumpFactory.obtainTaskJump(taskBean.code)).taskJump(getContext(), taskBean);
                        // Only the watch-video jump subscribes, and only once, so the two handlers
                        // below hear about that video's ad.
                        if ("G8_WATCH_VIDEO".equals(taskBean.code)&&!EventBus.getDefault().isRegistered(DailyTaskWidget.this)) {
                            EventBus.getDefault().register(DailyTaskWidget.this);
                        }
                    }
                } catch (Exception ignored) {

                }
            }
        });

    }

    public void setData(DailyTaskBean dailyTaskBean, FeatHomeListener featHomeListener) {

        // A null or empty list hides the card and returns before the listener is stored, so any
        // earlier listener stays.
        if (null == dailyTaskBean || null == dailyTaskBean.taskList || dailyTaskBean.taskList.size() == 0) {
            setVisibility(GONE);
            return;
        }

        this.featHomeListener = featHomeListener;
        setVisibility(VISIBLE);
        TaskMarkUtil.recordSpecialTask(dailyTaskBean.taskList);
        baseTaskAdapter.setNewData(dailyTaskBean.taskList);

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAdClosed(OnAdCloseEvent onAdCloseEvent) {
        Logger.i("taskDebug---->"," daily video by close");
        // A close event arriving while another task is the last tapped one is ignored and leaves
        // the view registered.
        if(null!=currentTaskByClick&&"G8_WATCH_VIDEO".equals(currentTaskByClick.code)) {
            // Shows a follow-up ad with task type 6, then clears the tapped task and unregisters.
            // Later close events do nothing until the next watch-video tap.
            AdSolt adSolt = new AdSolt.Builder(getContext(), "act_renwujltccp_2").setTaskType(6).setAdListener(new AdMonitorAction() {
                @Override
                public void onAdClosed() {
                    Logger.i("taskDebug---->", "daily pop by close");
                }
            }).build();
            BaseServiceUtil.navigateBisAdService().showAd(1, adSolt);
            currentTaskByClick = null;
            EventBus.getDefault().unregister(this);}
    }



    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAdErrorEvent(OnAdErrorEvent onAdErrorEvent) {
        // Any ad error shows the fallback and ends the subscription, whichever task was tapped.
        AdKsUtils.showAdWhenVideoError(getContext(), onAdErrorEvent);
        EventBus.getDefault().unregister(DailyTaskWidget.this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // An ad that has not closed or failed yet leaves this view registered.
        EventBus.getDefault().unregister(this);
    }
}
