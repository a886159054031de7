/*
 * Base list adapter for task rows, built on BaseQuickAdapter. When called, convert looks up each
 * child view of the row and stores it in a protected field. Because one adapter binds many rows,
 * the fields hold only the views of the row bound last. MkDailyTaskAdapter calls this convert
 * before its own binding; RecommendTaskAdapter overrides convert without calling it, so these
 * fields stay unset there.
 */
package com.sylelix.commercial.adapter;

import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.sylelix.commercial.R;
import com.sylelix.lib.widget.SpecialFontTextView;
import com.sylelix.lib.widget.countdownview.CountdownView;

import java.util.List;

public class BaseTaskAdapter<T> extends BaseQuickAdapter<T, BaseViewHolder> {


    protected TextView tvTaskTitle;
    protected TextView tvTaskLabel;
    protected LinearLayout taskCountLayout;
    protected SpecialFontTextView tvTaskDailyUsedCount;
    protected TextView tvTaskDailyTotalCount;
    protected RelativeLayout coinAddLagLayout;
    protected TextView tvTaskAddCoinTip;
    protected TextView tvTaskDes;
    protected TextView tvTaskBtn;
    protected CountdownView mkVideoDownView;
    protected SimpleDraweeView taskIcon;

    /**
     * With no arguments, the shared common task row layout is used.
     */
    public BaseTaskAdapter() {
        this(R.layout.mk_item_task_common);
    }

    public BaseTaskAdapter(int layoutResId, List<T> data) {
        super(layoutResId, data);
    }

    public BaseTaskAdapter(List<T> data) {
        super(data);
    }

    public BaseTaskAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, T item) {
        tvTaskTitle = helper.getView(R.id.tvTaskTitle);
        tvTaskLabel = helper.getView(R.id.tvTaskLabel);
        taskCountLayout = helper.getView(R.id.taskCountLayout);
        tvTaskDailyUsedCount = helper.getView(R.id.tvTaskDailyUsedCount);
        tvTaskDailyTotalCount = helper.getView(R.id.tvTaskDailyTotalCount);
        coinAddLagLayout = helper.getView(R.id.coinAddLagLayout);
        tvTaskAddCoinTip = helper.getView(R.id.tvTaskAddCoinTip);
        tvTaskDes = helper.getView(R.id.tvTaskDes);
        tvTaskBtn = helper.getView(R.id.tvTaskBtn);
        mkVideoDownView = helper.getView(R.id.mkVideoDownView);
        taskIcon = helper.getView(R.id.taskIcon);
    }
}
