/*
 * Scans one chat app's cache, shows what it found and cleans the entries the user checks. onCreate
 * reads the app type, builds the toolbar, status bar and views, then calls startScan. The scanner
 * callback posts showScanResult. That method either shows the nothing-to-clean state or fills the
 * adapter and computes the selected size. Checkbox taps in the adapter flip an entry's select flag
 * and recompute cleanSize, which the clean button reads. The button then either cleans at once or
 * registers on EventBus and plays an ad, whose close event runs cleanTask.
 */
package com.sylelix.module.clean.ui;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.sylelix.mclean.export.router.CleanRouterTable;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gyf.immersionbar.ImmersionBar;
import com.sylelix.lib.base.bean.ad.AdSolt;
import com.sylelix.lib.base.router.BaseServiceUtil;
import com.sylelix.lib.bi.ConfigUtil;
import com.sylelix.lib.bi.CountUtil;
import com.sylelix.lib.event.CleanEvent;
import com.sylelix.lib.event.OnAdCloseEvent;
import com.sylelix.lib.event.OnAdErrorEvent;
import com.sylelix.lib.utils.AdKsUtils;
import com.sylelix.lib.utils.ToastUtils;
import com.sylelix.lib.widget.ToolbarWidget;
import com.sylelix.module.clean.R;
import com.sylelix.module.clean.biz.data.utils.StorageUtil;
import com.sylelix.module.clean.component.listener.AppScanCallback;
import com.sylelix.module.clean.component.listener.AppScanResult;
import com.sylelix.module.clean.component.qq.QQScanner;
import com.sylelix.module.clean.component.wx.WxScanner;
import com.sylelix.module.clean.ui.view.CleanAppTopView;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Scans WeChat (appType APP_WX) or QQ (any other value) cache, lists the findings largest first
 * and cleans the checked entries. Outside verify mode, cleaning waits until the rewarded video ad
 * is closed.
 */
@Route(path = CleanRouterTable.ROUTE_PATH_APP)
public class CleanAppActivity extends AppCompatActivity {
    /**
     * Intent extra key read in onCreate; its int value is compared against CleanAppTopView.APP_WX
     * and APP_QQ throughout.
     */
    public static final String KEY_APP_TYPE = "app_type";
    private int appType;
    private TextView cleanButton;

    private View scanLoadingView;
    private CleanAppTopView cleanTopView;
    private View resultContainer;
    private AppTrashAdapter appTrashAdapter;
    private RecyclerView recyclerView;
    /**
     * Sum of the sizes of checked entries. It stays zero until a non-empty scan result arrives,
     * and calculateCleanTrashSize rewrites it after each checkbox tap. The clean button and
     * cleanTask both read it.
     */
    private long cleanSize;
    private ViewGroup recommendTaskContainer;
    private ViewGroup adContainer;
    private View topInfoFrameLayout;
    private View resultInfoFrameLayout;
    /**
     * Passed to showRecommendTaskByViewParent by showAd: false when the scan found nothing, true
     * after a clean; it must be set before showAd runs.
     */
    private boolean isNeedClean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clean_app);
        // A missing extra falls back to APP_WX, the WeChat flow. Values other than APP_WX take the
        // QQ path for scanning and titles, but only APP_QQ is counted by the analytics calls.
        appType = getIntent().getIntExtra(KEY_APP_TYPE, CleanAppTopView.APP_WX);

        initTitleBar();
        initStatusBar();
        initViews();
        // startScan relies on the views looked up in initViews, so it has to come last.
        startScan();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The container is made VISIBLE only in showAd, so this refresh runs only after a result
        // or clean screen has appeared. Unlike showAd, it always passes false as the last
        // argument.
        if (this.recommendTaskContainer != null && this.recommendTaskContainer.getVisibility() == View.VISIBLE) {
            if (!ConfigUtil.isVerifyMode()) {
                // APP_WX maps to WECHAT_CLEAN and every other value to QQ_CLEAN.
                String cpaSource = appType == CleanAppTopView.APP_WX ? "WECHAT_CLEAN" : "QQ_CLEAN";
                this.recommendTaskContainer.post(() -> BaseServiceUtil.navigateCoinService().showRecommendTaskByViewParent(recommendTaskContainer, cpaSource, false));
            }
        }
    }

    @Override
    protected void onDestroy() {
        // A clean tap registers until the ad reports close or error; leaving first drops it here.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    private void initTitleBar() {
        ToolbarWidget toolbar = findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);
        if (appType == CleanAppTopView.APP_WX) {
            getSupportActionBar().setTitle("微信清理");
        } else {
            getSupportActionBar().setTitle("QQ清理");
        }
        toolbar.setTitleColor(getResources().getColor(R.color.white));
        toolbar.setNavigationListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initStatusBar() {
        ImmersionBar.with(this)
                .navigationBarEnable(false)
                .barColor(R.color.transparent)
                .init();
    }

    private void initViews() {
        scanLoadingView = findViewById(R.id.scan_view);
        cleanTopView = findViewById(R.id.clean_top_view);
        scanLoadingView.setVisibility(View.VISIBLE);
        cleanTopView.setVisibility(View.GONE);
        cleanTopView.setAppType(appType);
        resultContainer = findViewById(R.id.result_container);
        recyclerView = findViewById(R.id.recycler_view);
        cleanButton = findViewById(R.id.btn_clean);
        adContainer = findViewById(R.id.adContainer);
        recommendTaskContainer = findViewById(R.id.recommendTaskContainer);
        topInfoFrameLayout = findViewById(R.id.topInfoFrameLayout);
        resultInfoFrameLayout = findViewById(R.id.resultInfoFrameLayout);

        cleanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // cleanSize is zero before results arrive and whenever nothing is checked, so a
                // tap then only shows the hint toast. The analytics below run on every tap,
                // whichever branch was taken.
                if (cleanSize > 0) {
                    startClean();
                } else {
                    ToastUtils.showToast(CleanAppActivity.this, "请勾选要清理的缓存");
                }

                if (appType == CleanAppTopView.APP_WX) {
                    CountUtil.doClick(13, 78);
                }else if (appType == CleanAppTopView.APP_QQ){
                    CountUtil.doClick(13, 83);
                }
            }
        });

        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        appTrashAdapter = new AppTrashAdapter();
        recyclerView.setAdapter(appTrashAdapter);
    }

    /**
     * Cleans every checked entry in the adapter's list and reports cleanSize as the amount freed.
     * Example: entries of 30 MB checked and 10 MB unchecked clean only the 30 MB one, and the top
     * view shows the converted 30 MB. The list and cleanSize are left as they were afterwards.
     */
    private void cleanTask() {
        List<AppScanResult> appScanResultList = appTrashAdapter.getAppScanResultList();
        if (appScanResultList != null) {
            for (AppScanResult a : appScanResultList) {
                if (a.select) {
                    a.clean();
                }
            }
        }

        cleanTopView.setCleanFinished(StorageUtil.convertStorage(cleanSize));
        // Hides the result panel so the finished state replaces the list.
        resultInfoFrameLayout.setVisibility(View.GONE);
        isNeedClean = true;
        showAd();

        if (appType == CleanAppTopView.APP_WX) {
            CountUtil.doShow(13, 79);
        }else if (appType == CleanAppTopView.APP_QQ){
            CountUtil.doShow(13, 84);
        }

        String cpaSource = appType == CleanAppTopView.APP_WX ? "WECHAT_CLEAN" : "QQ_CLEAN";
        // Posts on the default bus for any other subscriber, with the same source string that
        // showAd uses.
        EventBus.getDefault().post(new CleanEvent(cpaSource));
    }

    /**
     * Verify mode skips the ad and cleans immediately; otherwise cleaning waits for the ad close
     * event.
     */
    private void startClean() {
        if (ConfigUtil.isVerifyMode()) {
            cleanTask();
        } else {
            playVideoAd();
        }
    }

    private void playVideoAd() {
        // The guard stops repeated taps from registering twice. onAdClosed and onAdErrorEvent
        // unregister, and onDestroy catches the case where neither arrives.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        String eventId = appType == CleanAppTopView.APP_WX ? "act_weixinqljs_1" : "act_qqqljs_1";
        AdSolt adSolt = new AdSolt.Builder(this, eventId)
                .setTaskType(0)
                .build();

        // The activity learns the outcome only through the OnAdCloseEvent and OnAdErrorEvent
        // subscribers below, not from this call.
        BaseServiceUtil.navigateBisAdService().showAd(2, adSolt);
    }

    private void startScan() {
        // Repeats the initial visibility from initViews so the loading view covers the area while
        // the scanner runs.
        scanLoadingView.setVisibility(View.VISIBLE);
        cleanTopView.setVisibility(View.GONE);

        if (appType == CleanAppTopView.APP_WX) {
            // The application context is handed to the scanner rather than the activity.
            WxScanner.scanWxTrash(getApplicationContext(), new AppScanCallback() {
                @Override
                public void onScanned(final List<AppScanResult> appScanResultList) {
                    // Posting through the view runs showScanResult on the main thread 2000 ms
                    // after the scanner reports, so the loading view stays up at least that long.
                    scanLoadingView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            showScanResult(appScanResultList);
                        }
                    }, 2000);

                }
            });
        } else {
            QQScanner.scanQQTrash(getApplicationContext(), new AppScanCallback() {
                @Override
                public void onScanned(final List<AppScanResult> appScanResultList) {
                    scanLoadingView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            showScanResult(appScanResultList);
                        }
                    }, 2000);
                }
            });
        }

    }

    private void showScanResult(List<AppScanResult> appScanResultList) {
        if (appScanResultList != null) {
            // Sorts in place, largest size first, with equal sizes returning 0. Example: sizes 5,
            // 20, 0 become 20, 5, 0. This same list object is what the adapter later holds.
            Collections.sort(appScanResultList, new Comparator<AppScanResult>() {
                @Override
                public int compare(AppScanResult o1, AppScanResult o2) {
                    if (o1.size < o2.size) {
                        return 1;
                    } else if (o1.size > o2.size) {
                        return -1;
                    } else {
                        return 0;
                    }
                }
            });
        }

        scanLoadingView.setVisibility(View.GONE);
        cleanTopView.setVisibility(View.VISIBLE);
        // A null list sums to 0 and so takes the nothing-to-clean branch below.
        long totalSize = calculateTotalAppTrashSize(appScanResultList);

        // In this branch the adapter never receives the list. cleanSize therefore stays zero and
        // the button only toasts.
        if (totalSize == 0) {
            cleanTopView.setCleanNotNeed();
            resultInfoFrameLayout.setVisibility(View.GONE);
            isNeedClean = false;
            showAd();

            if (appType == CleanAppTopView.APP_WX) {
                CountUtil.doShow(13, 80);
            }else if (appType == CleanAppTopView.APP_QQ){
                CountUtil.doShow(13, 85);
            }
        } else {
            resultInfoFrameLayout.setVisibility(View.VISIBLE);
            resultContainer.setVisibility(View.VISIBLE);
            cleanTopView.setCleanSize(StorageUtil.convertStorage(totalSize));
            appTrashAdapter.setAppScanResultList(appScanResultList);
            // Must follow setAppScanResultList, because it reads the list back from the adapter.
            // The initial checked state is whatever select flags the scanner set.
            calculateCleanTrashSize();
        }
    }

    private void showAd() {
        // In verify mode the container is never made visible, so the onResume refresh never fires
        // either.
        if (ConfigUtil.isVerifyMode()) {
            return;
        }

        String cpaSource = appType == CleanAppTopView.APP_WX ? "WECHAT_CLEAN" : "QQ_CLEAN";
        recommendTaskContainer.setVisibility(View.VISIBLE);
        recommendTaskContainer.post(() -> BaseServiceUtil.navigateCoinService().showRecommendTaskByViewParent(recommendTaskContainer, cpaSource, isNeedClean));
    }

    /**
     * Delivered on the main thread because cleanTask updates views. Unregistering afterwards keeps
     * close events from later ads from triggering another clean.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAdClosed(OnAdCloseEvent event) {
        cleanTask();
        EventBus.getDefault().unregister(CleanAppActivity.this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAdErrorEvent(OnAdErrorEvent event) {
        // The error path cleans nothing and keeps the selection. A later tap registers again and
        // retries the ad.
        AdKsUtils.showAdWhenVideoError(CleanAppActivity.this, event);
        EventBus.getDefault().unregister(this);
    }

    /**
     * Adds every entry, checked or not, to give the total found; a null list gives 0.
     */
    private long calculateTotalAppTrashSize(List<AppScanResult> appScanResultList) {
        long size = 0;
        if (appScanResultList != null) {
            for (AppScanResult a : appScanResultList) {
                size += a.size;
            }
        }
        return size;
    }

    /**
     * Adds only checked entries. Example: checked entries of 12 MB and 3 MB give cleanSize 15 MB
     * and the label "一键清理 " plus the converted size. With nothing checked, the label has no size.
     */
    private void calculateCleanTrashSize() {
        List<AppScanResult> appScanResultList = appTrashAdapter.getAppScanResultList();
        long size = 0;
        if (appScanResultList != null) {
            for (AppScanResult a : appScanResultList) {
                if (a.select) {
                    size += a.size;
                }
            }
        }
        cleanSize = size;

        if (size > 0) {
            cleanButton.setText("一键清理" + " " + StorageUtil.convertStorage(size));
        } else {
            cleanButton.setText("一键清理");
        }
    }

    /**
     * Keeps the list it was given, and cleanTask and calculateCleanTrashSize read that same list
     * through the getter. The select flags toggled here are therefore exactly what gets cleaned.
     */
    private class AppTrashAdapter extends RecyclerView.Adapter {
        private List<AppScanResult> appScanResultList;

        public void setAppScanResultList(List<AppScanResult> appScanResultList) {
            this.appScanResultList = appScanResultList;
            notifyDataSetChanged();
        }

        public List<AppScanResult> getAppScanResultList() {
            return appScanResultList;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(CleanAppActivity.this).inflate(R.layout.item_view_app_clean_trash, parent, false);
            return new AppTrashHolder(itemView);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            AppTrashHolder appTrashHolder = (AppTrashHolder) holder;
            // The click listener captures this entry and position at bind time; each rebind
            // installs a fresh listener.
            AppScanResult appScanResult = appScanResultList.get(position);
            appTrashHolder.checkbox.setImageResource(appScanResult.select ? R.drawable.ic_app_trash_select : R.drawable.ic_app_trash_normal);
            appTrashHolder.checkbox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    appScanResult.select = !appScanResult.select;
                    // Rebinding this row refreshes the checkbox image and label for the new flag.
                    // calculateCleanTrashSize then updates cleanSize and the button text.
                    notifyItemChanged(position);
                    calculateCleanTrashSize();

                    Map<String, String> extraAttribute = new HashMap<>();
                    extraAttribute.put("type", String.valueOf(appScanResult.type));
                    if (appType == CleanAppTopView.APP_WX) {
                        CountUtil.doClick(13, 77, extraAttribute);
                    }else if (appType == CleanAppTopView.APP_QQ){
                        CountUtil.doClick(13, 82, extraAttribute);
                    }
                }
            });

            // Entries of size zero hide the checkbox and so cannot be toggled. They would add
            // nothing to cleanSize anyway.
            if (appScanResult.size == 0) {
                appTrashHolder.checkbox.setVisibility(View.GONE);
                appTrashHolder.msgText.setText("未发现");
            } else {
                appTrashHolder.checkbox.setVisibility(View.VISIBLE);
                if (appScanResult.select) {
                    appTrashHolder.msgText.setTextColor(Color.parseColor("#226AED"));
                    appTrashHolder.msgText.setText("已选" + StorageUtil.convertStorage(appScanResult.size));
                } else {
                    appTrashHolder.msgText.setTextColor(Color.parseColor("#B5B5B5"));
                    appTrashHolder.msgText.setText("未选" + StorageUtil.convertStorage(appScanResult.size));
                }
            }

            // Entries with content show a title and subtitle. Empty ones show only emptyTitleText.
            if (appScanResult.size > 0) {
                appTrashHolder.titleText.setText(appScanResult.getShowTitle());
                appTrashHolder.subtitleText.setText(appScanResult.getShowSubtitle());
                appTrashHolder.emptyTitleText.setVisibility(View.GONE);
                appTrashHolder.titleText.setVisibility(View.VISIBLE);
                appTrashHolder.subtitleText.setVisibility(View.VISIBLE);
            } else {
                appTrashHolder.emptyTitleText.setText(appScanResult.getShowTitle());
                appTrashHolder.emptyTitleText.setVisibility(View.VISIBLE);
                appTrashHolder.titleText.setVisibility(View.GONE);
                appTrashHolder.subtitleText.setVisibility(View.GONE);
            }
        }

        @Override
        public int getItemCount() {
            // Before a non-empty scan result the list is null, so the list shows no rows.
            return appScanResultList != null ? appScanResultList.size() : 0;
        }
    }

    /**
     * Caches the five views of one item layout. The tv_title2 view serves as emptyTitleText for
     * entries with nothing found.
     */
    private static class AppTrashHolder extends RecyclerView.ViewHolder {
        private TextView titleText;
        private TextView subtitleText;
        private TextView msgText;
        private ImageView checkbox;
        private TextView emptyTitleText;

        public AppTrashHolder(@NonNull View itemView) {
            super(itemView);
            titleText = itemView.findViewById(R.id.tv_title);
            subtitleText = itemView.findViewById(R.id.tv_subtitle);
            msgText = itemView.findViewById(R.id.tv_msg);
            checkbox = itemView.findViewById(R.id.iv_checkbox);
            emptyTitleText = itemView.findViewById(R.id.tv_title2);
        }
    }
}
