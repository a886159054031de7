/*
 * Shows a list of recommended tasks and, if enabled, first asks the server to auto-grant coins for
 * the current task code, announcing any reward with a toast or a one-time dialog.
 * loadRecommendTaskData drives the flow: the coin request ends in both its callbacks by fetching
 * the recommended list, which is adjusted for the overlay-permission task and shown, or replaced
 * by the inflated empty view on failure or empty data. Clicks are routed by task status: finished
 * tasks start a reward ad that reloads the list when it closes, and other tasks are opened through
 * TaskJumpFactory. For the watch-video task the widget registers on EventBus, and the ad-close
 * event shows a second ad and unregisters. setTaskCode and setNeedAutoReceive belong before
 * loadRecommendTaskData, since the request, tip text and tracking type all read taskCode.
 */
package com.sylelix.commercial.ui;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewStub;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.sylelix.commercial.R;
import com.sylelix.commercial.adapter.RecommendTaskAdapter;
import com.sylelix.commercial.api.TaskApiService;
import com.sylelix.commercial.export.bean.TaskBean;
import com.sylelix.commercial.export.task.TaskJumpFactory;
import com.sylelix.commercial.export.task.TaskMarkUtil;
import com.sylelix.lib.api.SMApiTools;
import com.sylelix.lib.base.bean.CoinInfoData;
import com.sylelix.lib.base.bean.ad.AdSolt;
import com.sylelix.lib.base.listener.AdMonitorAction;
import com.sylelix.lib.base.router.BaseServiceUtil;
import com.sylelix.lib.bi.CountUtil;
import com.sylelix.lib.event.OnAdCloseEvent;
import com.sylelix.lib.event.OnAdErrorEvent;
import com.sylelix.lib.utils.AdKsUtils;
import com.sylelix.lib.utils.KVStorage;
import com.sylelix.lib.utils.Logger;
import com.sylelix.lib.utils.ToastUtils;
import com.sylelix.lib.utils.UserUtils;
import com.jk.retrofit.api.ApiCreateServices;
import com.jk.retrofit.api.OnHttpResponseListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pl.droidsonroids.gif.GifImageView;

public class RecommendTaskWidget extends RelativeLayout implements BaseQuickAdapter.OnItemClickListener {

    /**
     * When true, loadRecommendTaskData asks for the auto-receive coin of taskCode before the task
     * list is fetched.
     */
    private boolean isNeedAutoReceive;
    private RecommendTaskAdapter recommendTaskAdapter;

    /**
     * Sent with the auto-receive request and selects the tip text and tracking type; a clicked
     * task with this same code only gets a toast.
     */
    private String taskCode;
    private RecyclerView taskRecyclerView;

    /**
     * Last non-empty server list, after getNewsList has adjusted it; setData shows it.
     */
    private List<TaskBean> taskBeanList;
    private ViewStub defaultStub;
    private GifImageView loadingView;
    /**
     * Stays null until the stub is first inflated, so it doubles as the flag that inflation has
     * happened.
     */
    private View defaultNoDataView;
    // 记录当前被点击任务
    private TaskBean currentTaskByClick;

    public RecommendTaskWidget(Context context) {
        this(context, null);
    }

    public RecommendTaskWidget(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecommendTaskWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflating in the constructor makes the views and adapter exist before any setter or load
        // call.
        inflateLayout(context);
    }

    private void inflateLayout(Context context) {
        inflate(context, R.layout.layout_recommend_task_widget, this);
        taskRecyclerView = findViewById(R.id.taskRecyclerView);
        defaultStub = findViewById(R.id.defaultStub);
        loadingView = findViewById(R.id.loading_progress);
        //初始化adapter
        recommendTaskAdapter = new RecommendTaskAdapter();
        taskRecyclerView.setAdapter(recommendTaskAdapter);
        // The widget itself handles item clicks; see onItemClick.
        recommendTaskAdapter.setOnItemClickListener(this);
    }

    public void setTaskCode(String taskCode) {
        this.taskCode = taskCode;
    }

    public void setNeedAutoReceive(boolean needAutoReceive) {
        isNeedAutoReceive = needAutoReceive;
    }

    public void loadRecommendTaskData() {
        // The indicator stays visible until a callback in getTaskRecommendTaskList hides it.
        loadingView.setVisibility(VISIBLE);
        if (isNeedAutoReceive) {
            SMApiTools.request(
                    ApiCreateServices.create(TaskApiService.class).getAutoReceiveCoin(taskCode),
                    new OnHttpResponseListener<CoinInfoData>() {
                        @Override
                        public void onSuccess(CoinInfoData data) {
                            // The list is fetched before any coin handling, so it loads even when
                            // no coin was granted.
                            getTaskRecommendTaskList();
                            // Zero or negative coins show neither toast nor dialog.
                            if (data.coin > 0) {
                                // Example: not logged in and the flag unset gives the dialog with
                                // event 218 and sets the flag, so the next grant shows the toast
                                // with event 217; a logged-in user always gets the toast.
                                if (KVStorage.getDefault().getBoolean("is_today_show_coin", false)
                                        || UserUtils.isLogin()) {
                                    ToastUtils.showAutoReceive(getContext(),
                                            data.coin + "", getTipMsg());
                                    Map<String, String> trackData = new HashMap<>(1);
                                    trackData.put("type", String.valueOf(getTrackType()));
                                    CountUtil.doShow(1, 217, trackData);
                                } else {
                                    showAddCoinDialog(data);
                                    Map<String, String> trackData = new HashMap<>(1);
                                    trackData.put("type", String.valueOf(getTrackType()));
                                    CountUtil.doShow(1, 218, trackData);
                                    KVStorage.getDefault().saveBoolean("is_today_show_coin", true);
                                }
                            }
                        }

                        @Override
                        public void onFailure(int code, String message) {
                            // A failed coin request still loads the task list.
                            getTaskRecommendTaskList();
                        }
                    });
        } else {
            getTaskRecommendTaskList();
        }
    }


    private void getTaskRecommendTaskList() {
        SMApiTools.request(ApiCreateServices.create(TaskApiService.class).getRecommendTask(), new OnHttpResponseListener<List<TaskBean>>() {
            @Override
            public void onSuccess(List<TaskBean> data) {
                // The loader is hidden in both the success and failure paths.
                loadingView.setVisibility(GONE);
                if (data == null || data.size() == 0) {
                    loadStubView();
                    return;
                }
                // getNewsList edits the beans in place, so TaskMarkUtil records the already
                // adjusted statuses.
                List<TaskBean> taskList = getNewsList(data);
                TaskMarkUtil.recordRecommendSpecialTask(taskList);
                taskBeanList = taskList;
                setData();
            }

            @Override
            public void onFailure(int code, String message) {
                loadingView.setVisibility(GONE);
                loadStubView();
            }
        });
    }


    /**
     * Changes the beans in place and returns the same list. Only the first SUSPENDED_WINDOW entry
     * is changed. Below API 23 no runtime overlay permission exists, so it counts as done; a claimed
     * entry stays claimed. Without the permission only status is set; finishNum keeps the server
     * value.
     */
    private List<TaskBean> getNewsList(List<TaskBean> data) {
        for (TaskBean bean : data) {
            if ("SUSPENDED_WINDOW".equals(bean.code)) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (Settings.canDrawOverlays(getContext())) {
                        // Example: a server status of 0 becomes 2, while 3 stays 3.
                        bean.status = Math.max(2, bean.status);
                        bean.finishNum = 1;
                    } else {
                        bean.status = 1;
                    }
                } else {
                    bean.status = Math.max(2, bean.status);
                    bean.finishNum = 1;
                }
                break;
            }
        }
        return data;
    }

    private void loadStubView() {
        // ViewStub can only be inflated once
        if (defaultNoDataView == null) {
            defaultNoDataView = defaultStub.inflate();
        }
        // The list is hidden and the stub shown; setData reverses both when data arrives.
        taskRecyclerView.setVisibility(GONE);
        defaultStub.setVisibility(VISIBLE);
    }

    private void setData() {
        if (taskBeanList == null || taskBeanList.size() == 0) {
            loadStubView();
            return;
        }
        taskRecyclerView.setVisibility(VISIBLE);
        defaultStub.setVisibility(GONE);
        // The adapter's current data is emptied first, then replaced with taskBeanList.
        recommendTaskAdapter.getData().clear();
        recommendTaskAdapter.setNewData(taskBeanList);
    }

    private void showAddCoinDialog(CoinInfoData info) {
        // The dialog shows the granted coin, the withdraw amount from the server and the tip for
        // taskCode.
        AddCoinDialog dialog = new AddCoinDialog.Builder(getContext())
                .setCoin(info.coin + "")
                .setCash(info.withdrawAmount)
                .setTip(getTipMsg())
                .build();
        // Any exception from showing the dialog is caught and ignored.
        try {
            if (getContext() != null) {
                dialog.show();
            }
        } catch (Exception e) {

        }
    }


    /**
     * Maps taskCode to the label used in the reward toast, the dialog and the already-best toast;
     * unknown codes give an empty label.
     */
    public String getTipMsg() {

        switch (taskCode) {
            case "D_DEVICE_CLEAN":
                return "快速清理";
            case "D_DEVICE_DETECT":
                return "手机加速";
            case "NETWORK_ACCELERATION":
                return "网络加速";
            case "QQ_CLEAN":
                return "QQ清理";
            case "WECHAT_CLEAN":
                return "微信清理";
            case "MOBILE_COOLING":
                return "手机降温";
            default:
                return "";
        }
    }

    /**
     * Maps taskCode to the tracking type sent under key type; the numbers do not follow the order
     * of getTipMsg, e.g. QQ_CLEAN gives 5 and WECHAT_CLEAN gives 4, and unknown codes give 0.
     */
    public int getTrackType() {

        switch (taskCode) {
            case "D_DEVICE_CLEAN":
                return 1;
            case "D_DEVICE_DETECT":
                return 2;
            case "NETWORK_ACCELERATION":
                return 6;
            case "QQ_CLEAN":
                return 5;
            case "WECHAT_CLEAN":
                return 4;
            case "MOBILE_COOLING":
                return 3;
            default:
                return 0;
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Every exception in the click handling is caught and ignored, including the one from
        // requireNonNull when no jump exists for a code.
        try {
            TaskBean taskBean = recommendTaskAdapter.getItem(position);
            if (taskBean == null) {
                return;
            }
            // 如果点击了已领取的任务的话不进行响应
            if (3 == taskBean.status) {
                return;
            }
            // A watch-video task in status 1 with a non-zero countDown only shows a toast instead
            // of starting.
            if ("G8_WATCH_VIDEO".equals(taskBean.code)) {
                if (taskBean.countDown != 0 && 1 == taskBean.status) {
                    ToastUtils.showSafeToast(getContext(), "时间未到");
                    return;
                }
            }
            // 如果点击了已完成的任务的话调用
            if (2 == taskBean.status) {
                AdSolt ksSolt = new AdSolt.Builder(getContext(), "act_renwujltccp_2")
                        .setTaskId(taskBean.id)
                        .setTaskType(8)
                        .setAdListener(new AdMonitorAction() {
                            @Override
                            public void onAdClosed() {
                                getTaskRecommendTaskList();
                            }
                        })
                        .build();
                BaseServiceUtil.navigateBisAdService().showAd(1, ksSolt);

                Map action = new HashMap<>();
                action.put("taskid", taskBean.id);
                // Click tracked with event 221 and the task id, then no jump is made.
                CountUtil.doClick(22, 221, action);
                return;
            }
            // Clicking the task that matches this screen's own taskCode only shows a toast.
            if (taskCode.equals(taskBean.code)) {
                ToastUtils.showSafeToast(getContext(), getTipMsg() + "已达最佳");
                return;
            }

            // Kept so onAdClosed can tell which task started the video.
            currentTaskByClick = taskBean;

            // Click tracked with event 220 except for these three codes.
            if (!"MAKE_MONEY_VIDEO".equals(taskBean.code)
                    && !"D_QTT_VIDEO_COIN".equals(taskBean.code)
                    && !"TIME_REWARD_COIN".equals(taskBean.code)) {
                Map action = new HashMap<>();
                action.put("taskid", taskBean.id);
                CountUtil.doClick(22, 220, action);
            }

            // When the factory has no jump for the code, requireNonNull throws and the catch above
            // turns the click into a no-op.
            Objects.requireNonNull(TaskJumpFactory.obtainTaskJump(taskBean.code)).taskJump(getContext(), taskBean);

            // Registration comes after the jump and only for the watch-video task; the check
            // avoids registering twice on repeated clicks.
            if ("G8_WATCH_VIDEO".equals(taskBean.code)) {
                if (!EventBus.getDefault().isRegistered(this)) {
                    EventBus.getDefault().register(this);
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * 激励视频播放结束后回调
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAdClosed(OnAdCloseEvent event) {
        Logger.i("jackZhu---->", " daily video by close");
        // Only acts when the last clicked task is the watch-video task: shows a follow-up ad with
        // task type 6 that reloads the list on close, then clears the task and unregisters so
        // later close events are ignored until the next click.
        if (currentTaskByClick != null && "G8_WATCH_VIDEO".equals(currentTaskByClick.code)) {
            AdSolt ksSolt = new AdSolt.Builder(getContext(), "act_renwujltccp_2")
                    .setTaskType(6)
                    .setAdListener(new AdMonitorAction() {
                        @Override
                        public void onAdClosed() {
                            getTaskRecommendTaskList();
                        }
                    })
                    .build();
            BaseServiceUtil.navigateBisAdService().showAd(1, ksSolt);
            Map action = new HashMap<>();
            action.put("taskid", currentTaskByClick.id);
            CountUtil.doClick(22, 221, action);
            currentTaskByClick = null;
            EventBus.getDefault().unregister(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAdErrorEvent(OnAdErrorEvent event) {
        // The error event is handed to AdKsUtils and the widget stops listening.
        AdKsUtils.showAdWhenVideoError(getContext(), event);
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Unregistering on detach stops the bus from delivering events to a removed view.
        EventBus.getDefault().unregister(this);
    }
}
