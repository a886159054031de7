/*
 * Base for the task cards. The three-argument constructor inflates a shared layout into this view,
 * looks up the title, label image and list, and then calls the subclass's initAdapter. initAdapter
 * therefore runs inside the super constructor, before any subclass constructor body or field
 * initializer. It may use only the views found here.
 */
package com.sylelix.commercial.ui.mkmoney.task;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.sylelix.commercial.R;
import com.sylelix.commercial.adapter.BaseTaskAdapter;

public abstract class BaseTaskViewComponent extends RelativeLayout {

    protected View mRootView;
    protected TextView tvTaskHeadTitle;
    protected ImageView ivTaskMdLabel;
    protected RecyclerView taskRecyclerView;
    protected BaseTaskAdapter baseTaskAdapter;

    public BaseTaskViewComponent(Context context) {
        this(context, null);
    }

    public BaseTaskViewComponent(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseTaskViewComponent(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        loadTaskLayout();

    }

    protected void loadTaskLayout() {
        mRootView = View.inflate(getContext(), R.layout.layout_mk_task_comon, this);
        tvTaskHeadTitle = mRootView.findViewById(R.id.tvTaskHeadTitle);

        ivTaskMdLabel = mRootView.findViewById(R.id.ivTaskMdLabel);
        taskRecyclerView = mRootView.findViewById(R.id.taskRecyclerView);

        // Called last because subclasses set up taskRecyclerView and baseTaskAdapter in
        // initAdapter, so the lookups above must already be done.
        initAdapter();

    }

    protected abstract void initAdapter();
}
