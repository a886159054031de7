/*
 * Header view that shows how full phone storage is. It inflates its layout on construction and
 * sizes the clear widget. Later, setSpaceInfo receives the figures and writes the status texts,
 * the percentage and the widget's score together.
 */
package com.sylelix.module.clean.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.sylelix.lib.base.BaseApp;
import com.sylelix.module.clean.R;
import com.sylelix.module.clean.ui.widget.HomeClearWidget;

import me.jessyan.autosize.utils.AutoSizeUtils;

/**
 * 文件管理top 布局
 */

public class FileManagerTopView extends FrameLayout {

    private HomeClearWidget homeClearWidget;

    private TextView spaceInfoView;

    private TextView freeSpaceView;

    private TextView tvSpacePercent;

    public FileManagerTopView(Context context) {
        super(context);
        init(context);
    }

    public FileManagerTopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public FileManagerTopView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_file_manager_top, this, true);

        homeClearWidget = findViewById(R.id.clear_widget);
        // Both sizes are given in dp (5 and 3) and are converted to pixels with AutoSizeUtils,
        // using the app context.
        homeClearWidget.setWidgetWidth(AutoSizeUtils.dp2px(BaseApp.getContext(), 5), AutoSizeUtils.dp2px(BaseApp.getContext(), 3));

        spaceInfoView = findViewById(R.id.tv_space_info);
        freeSpaceView = findViewById(R.id.tv_free_space);
        tvSpacePercent = findViewById(R.id.tv_space_percent);
    }

    /**
     * isInsufficient picks one of two status texts and is also passed on to the widget. A percent
     * of 72 is shown as "72%" and becomes the widget's score. freeSpace is shown as given, after a
     * fixed prefix.
     */
    public void setSpaceInfo(String freeSpace, int percent, boolean isInsufficient) {
        if (isInsufficient) {
            spaceInfoView.setText("手机空间不足");
        } else {
            spaceInfoView.setText("手机空间充足");
        }
        freeSpaceView.setText("手机空间还剩 " + freeSpace);
        tvSpacePercent.setText(String.valueOf(percent) + "%");
        homeClearWidget.setScore(percent, isInsufficient);
    }
}
