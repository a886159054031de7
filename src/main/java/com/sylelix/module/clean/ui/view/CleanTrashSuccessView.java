/*
 * Shows the post-clean screen. Construction inflates the layout and logs an analytics click with
 * type 0. setCleanTrashSize fills the title with the freed size, picks one of five subtitles at
 * random and then loads recommended tasks.
 */
package com.sylelix.module.clean.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sylelix.lib.base.router.BaseServiceUtil;
import com.sylelix.lib.bi.ConfigUtil;
import com.sylelix.lib.bi.CountUtil;
import com.sylelix.module.clean.R;
import com.sylelix.module.clean.biz.data.utils.StorageUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class CleanTrashSuccessView extends FrameLayout {

    public CleanTrashSuccessView(@NonNull Context context) {
        super(context);
        init(context);
    }

    public CleanTrashSuccessView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CleanTrashSuccessView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * A new Random is used per call and any index from 0 to length-1 can come up, so the same
     * subtitle may repeat.
     */
    private String[] subtitles = new String[]{
            "每日清理延长手机寿命",
            "清理完成，手机流程如新",
            "清理标兵，垃圾无处隐藏",
            "明天继续清理，良好清理习惯",
            "每日一清理，手机好状态",
    };
    private TextView cleanTrashTitle;
    private TextView cleanTrashSubtitle;

    public FrameLayout recommendTaskContainer;
    public FrameLayout adContainer;

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_clean_trash_success, this, true);
        cleanTrashTitle = findViewById(R.id.tv_clean_trash_success_title);
        cleanTrashSubtitle = findViewById(R.id.tv_clean_trash_success_subtitle);
        recommendTaskContainer = findViewById(R.id.recommendTaskContainer);
        adContainer = findViewById(R.id.adContainer);
        // Logged on every construction, including inflation from XML, whether or not
        // setCleanTrashSize is ever called.
        Map<String, String> map = new HashMap<>();
        map.put("type", "0");
        CountUtil.doClick(7, 37, map);
    }

    public void setCleanTrashSize(long size) {
        // The title format has one %s, filled with the size as text from
        // StorageUtil.convertStorage.
        cleanTrashTitle.setText(String.format("已成功清理了%s垃圾", StorageUtil.convertStorage(size)));
        cleanTrashSubtitle.setText(subtitles[new Random().nextInt(subtitles.length)]);
        loadRecommendTaskView(true);
    }

    public void loadRecommendTaskView(boolean isScanFinish) {
        if (!ConfigUtil.isVerifyMode()) {
            recommendTaskContainer.setVisibility(VISIBLE);
            // Posted to the container's queue, so the coin service call runs later on the UI
            // thread instead of inside setCleanTrashSize; the scan view makes the same call
            // directly.
            recommendTaskContainer.post(() -> BaseServiceUtil.navigateCoinService().showRecommendTaskByViewParent(
                    recommendTaskContainer, "D_DEVICE_CLEAN", isScanFinish));
        }
    }

}
