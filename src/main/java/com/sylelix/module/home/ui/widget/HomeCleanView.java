/*
 * Runs the home-screen trash scan and shows its result. calculateScore swaps in the scanning
 * layout and asks a CleanService, looked up by route path, to scan. The listener stores the byte
 * total and computes a score (forced to 100 below 100 KB). It flags the result as serious above 20
 * MB, updates the gauge widget and shows the result layout with a counting-up number and unit. It
 * then saves the size and notifies the optional callback. needClean and isSerious read state left
 * by the last finished scan, so both return false before any scan completes.
 */
package com.sylelix.module.home.ui.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.sylelix.lib.base.listener.ScanTrashListener;
import com.sylelix.lib.base.service.CleanService;
import com.sylelix.lib.utils.KVStorage;
import com.sylelix.module.clean.ui.widget.HomeClearWidget;
import com.sylelix.module.home.R;
import com.sylelix.module.home.utils.CleanUtils;

/**
 * @Desc: 首页扫描垃圾视图
 */
public class HomeCleanView extends FrameLayout {

    private TextView sizeView;
    private TextView messageView;
    private TextView unitView;

    private View scanningView;
    private View resultView;
    private HomeClearWidget homeClearWidget;
    /**
     * Byte total from the last finished scan; stays 0 until the listener first fires.
     */
    private long trashSize;
    /**
     * True when the last scan exceeded 20 MB; reset to false only in init, otherwise overwritten
     * by each scan result.
     */
    private boolean serious;

    public HomeCleanView(Context context) {
        super(context);
        init(context);
    }

    public HomeCleanView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public HomeCleanView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        serious = false;
        LayoutInflater.from(context).inflate(R.layout.view_home_clean, this, true);
        homeClearWidget = findViewById(R.id.home_clear_widget);

        scanningView = findViewById(R.id.scan_layout);
        resultView = findViewById(R.id.result_layout);
        sizeView = findViewById(R.id.tv_size);
        unitView = findViewById(R.id.tv_unit);
        messageView = findViewById(R.id.tv_message);
    }

    /**
     * 开始垃圾扫描
     */
    public void calculateScore(final TrashCallback trashCallback) {
        // Resetting both layouts first lets a repeated call show the scanning state again over an
        // old result.
        scanningView.setVisibility(VISIBLE);
        resultView.setVisibility(GONE);

        // The service is resolved on every call by its route path, and the cast assumes that route
        // yields a CleanService.
        CleanService service = (CleanService) ARouter.getInstance()
                .build("/clean/clean")
                .navigation();
        service.scanTrash(new ScanTrashListener() {
            @Override
            public void onScanTrashFinish(long size) {
                trashSize = size;
                scanningView.setVisibility(GONE);
                int score = CleanUtils.getScoreFromTrashSize(size);
                // For example, 50 KB gets 80 to 89 from getScoreFromTrashSize and is then replaced
                // by 100, matching the "good state" text shown for the same range.
                if (size < 100 * CleanUtils.kb) score = 100;
                // Strictly greater: exactly 20,971,520 bytes is not serious.
                serious = size > 20 * CleanUtils.mb;
                homeClearWidget.setScore(score, serious);
                resultView.setVisibility(VISIBLE);
                setResultText(serious, size);
                // Stored under CleanUtils.KEY_SCAN_TRASH_SIZE after the views are updated; a null
                // callback is simply skipped below.
                KVStorage.getDefault().saveLong(CleanUtils.KEY_SCAN_TRASH_SIZE, size);
                if (trashCallback != null) trashCallback.onTrashCalculate(serious);
            }
        });
    }

    /**
     * 小于100kb小于无需清理 不执行动画 直接显示状态良好
     */
    private void setResultText(boolean serious, long size) {
        // Same 100 KB bound as the score override, so a perfect score always pairs with the
        // text-only result.
        if (size < 100 * CleanUtils.kb) {
            messageView.setVisibility(GONE);
            unitView.setVisibility(GONE);
            sizeView.setText("状态良好");
            sizeView.setTextSize(30f);
        } else {
            // An earlier result below 100 KB hid these views and shrank the size text.
            messageView.setVisibility(VISIBLE);
            unitView.setVisibility(VISIBLE);
            sizeView.setTextSize(40f);
            messageView.setText("查看垃圾详情");
            // Unit bands: below 1 MB shows KB, below 10 GB shows MB, else GB; the division
            // truncates. For example, 5 GB (5,368,709,120 bytes) shows 5120 MB and 1.9 MB shows 1
            // MB.
            int maxValue;
            if (size < CleanUtils.mb) {
                maxValue = (int) (size / CleanUtils.kb);
                unitView.setText("KB");
            } else if (size < 10 * CleanUtils.gb) {
                maxValue = (int) (size / CleanUtils.mb);
                unitView.setText("MB");
            } else {
                maxValue = (int) (size / CleanUtils.gb);
                unitView.setText("GB");
            }
            // Counts from 0 up to the truncated value over 2 seconds, writing each animated
            // integer into the size text.
            ValueAnimator animator = ValueAnimator.ofInt(0, maxValue);
            animator.setInterpolator(new AccelerateDecelerateInterpolator());
            animator.setDuration(2000);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    sizeView.setText(String.valueOf(animation.getAnimatedValue()));
                }
            });
            animator.start();
        }
    }

    /**
     * 是否需要清理
     */
    public boolean needClean() {
        // A size of exactly 102,400 bytes shows a number but still returns false here.
        return trashSize > 100 * CleanUtils.kb;
    }

    public boolean isSerious() {
        return serious;
    }

    /**
     * Called once per scan, after the result views are updated, with the same serious flag that
     * isSerious returns.
     */
    public interface TrashCallback {
        void onTrashCalculate(boolean serious);
    }
}
