/*
 * Shows the novice task list under a fixed heading and label image, and acts on taps. setData
 * hides the card for a missing or empty list. Otherwise it rewrites the floating-window task's
 * state from the overlay permission and hands the list to the adapter. A tap logs the click. A
 * claimable task then shows a reward ad whose close asks the listener to refetch, and every other
 * task goes to the jump registered for its code.
 */
package com.sylelix.commercial.ui.mkmoney.task;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.sylelix.commercial.R;
import com.sylelix.commercial.export.bean.NewsTaskBean;
import com.sylelix.commercial.export.bean.TaskBean;
import com.sylelix.commercial.export.task.TaskJumpFactory;
import com.sylelix.commercial.ui.FeatHomeListener;
import com.sylelix.lib.base.bean.ad.AdSolt;
import com.sylelix.lib.base.listener.AdMonitorAction;
import com.sylelix.lib.base.router.BaseServiceUtil;
import com.sylelix.lib.bi.CountUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class MkNoviceTaskComponent extends BaseTaskViewComponent {

    private FeatHomeListener featHomeListener;


    public MkNoviceTaskComponent(Context context) {
        this(context, null);
    }

    public MkNoviceTaskComponent(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MkNoviceTaskComponent(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Runs after the super constructor, which has already found the heading views and set up
        // the adapter.
        initData();
    }

    private void initData() {
        tvTaskHeadTitle.setText("大额福利");
        ivTaskMdLabel.setImageResource(R.mipmap.ic_mkmoney_new_label);
    }

    @Override
    protected void initAdapter() {
        baseTaskAdapter = new MkNoviceTaskAdapter();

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
                    // A missing item ends the tap before anything is logged.
                    if (taskBean == null) return;

                    Map<String, Object> data = new HashMap<>();
                    data.put("taskID", taskBean.id);
                    // The raw status is logged as the button code, unlike the mapped code in the
                    // daily list.
                    data.put("btn", taskBean.status);
                    CountUtil.doClick(13, 159, data);

                    // Status 2 shows the reward ad with task type 4. When it closes, the listener
                    // stored by setData refetches.
                    if (2 == taskBean.status) {
                        AdSolt adSolt = new AdSolt.Builder(getContext(), "act_renwujltccp_2")
                                .setTaskType(4)
                                .setTaskId(taskBean.id)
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
                        // Any other status, finished ones included, goes to the jump for the code.
                        // A missing jump throws, and the catch ends the tap.
                        Objects.requireNonNull(TaskJumpFactory.obtainTaskJump(taskBean.code)).taskJump(getContext(), taskBean);
                    }

                } catch (Exception ignored) {

                }
            }
        });

    }

    public void setData(NewsTaskBean newsTaskBean, FeatHomeListener featHomeListener) {

        if (null == newsTaskBean || null == newsTaskBean.taskList || newsTaskBean.taskList.size() == 0) {
            setVisibility(GONE);
            return;
        }
        this.featHomeListener = featHomeListener;
        setVisibility(VISIBLE);
        // getNewsList edits the task objects in place before the adapter receives the same list.
        baseTaskAdapter.setNewData(getNewsList(newsTaskBean.taskList));

    }

    // The floating-window task becomes claimable once the overlay permission is available; a
    // claimed one stays claimed.
    private List<TaskBean> getNewsList(List<TaskBean> taskList) {

        // Only the first task with this code is changed; the break skips any later one.
        for (TaskBean info : taskList) {
            if ("SUSPENDED_WINDOW".equals(info.code)) {
                // Settings.canDrawOverlays exists from API 23. Earlier versions take the branch
                // that treats the permission as present.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (Settings.canDrawOverlays(getContext())) {
                        // Math.max raises status 1 to 2 and keeps 3 as 3. finishNum becomes 1.
                        info.status = Math.max(2, info.status);
                        info.finishNum = 1;
                    } else {
                        // Without the permission the status is set to 1 whatever it was, and
                        // finishNum is left as it came.
                        info.status = 1;
                    }
                } else {
                    info.status = Math.max(2, info.status);
                    info.finishNum = 1;
                }


                break;
            }
        }
        return taskList;
    }

}
