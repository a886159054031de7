/*
 * Lists running apps in a four-column grid and lets the user lock some of them before the rest are
 * passed on for speed-up. startScan hides the list behind a loading view and asks AppProcessUtil
 * for processes. On a result, appList is rebuilt with two fixed packages locked and placed first.
 * Tapping an item flips its select flag, which means locked here and draws a lock icon and an
 * overlay. The speed button checks that at least one unlocked app exists, then hands the unlocked
 * processes to OnRocketSpeed.
 */
package com.sylelix.module.clean.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sylelix.lib.base.BaseApp;
import com.sylelix.lib.bi.CountUtil;
import com.sylelix.lib.utils.ToastUtils;
import com.sylelix.lib.widget.decoration.GridSpacingItemDecoration;
import com.sylelix.module.clean.R;
import com.sylelix.module.clean.biz.data.bean.ProcessInfo;
import com.sylelix.module.clean.biz.data.utils.AppProcessUtil;
import com.sylelix.module.clean.ui.netspeed.OnNetSpeedScanFinish;
import com.sylelix.module.clean.ui.netspeed.OnRocketSpeed;

import java.util.ArrayList;
import java.util.List;

import me.jessyan.autosize.utils.AutoSizeUtils;

/**
 * DES   : 加速器
 */
public class NetSpeedScanView extends FrameLayout implements BaseQuickAdapter.OnItemClickListener {
    private RecyclerView appInfoRecycler;
    private RelativeLayout relayoutAppInfo;
    private FrameLayout btnSpeed;
    private View netSpeedLoading;
    private NetSpeedScanApInfoAdapter netSpeedScanApInfoAdapter;
    /**
     * Backing list for the adapter. An item with select set to true is locked and is left out of
     * the speed-up.
     */
    private List<SpeedUpDetailView.AppItem> appList = new ArrayList<SpeedUpDetailView.AppItem>();
    private OnNetSpeedScanFinish onNetSpeedScanFinish;
    private OnRocketSpeed onRocketSpeed;
    /**
     * Packages that scanFinish locks by default.
     */
    private final static String WX_PK = "com.tencent.mm";
    private final static String QQ_PK = "com.tencent.mobileqq";

    public NetSpeedScanView(Context context) {
        super(context);
        init(context);
    }

    public NetSpeedScanView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public NetSpeedScanView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }


    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.clean_net_speed_scan_view, this, true);
        btnSpeed = findViewById(R.id.btn_clean_container);
        relayoutAppInfo = findViewById(R.id.relayoutAppInfo);
        appInfoRecycler = findViewById(R.id.appInfoRecycler);
        netSpeedLoading = findViewById(R.id.netSpeedLoading);

        netSpeedScanApInfoAdapter = new NetSpeedScanApInfoAdapter(R.layout.clean_item_net_speed_ap);
        // Four columns, matching the span count given to the spacing decoration, with a 35 dp gap.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 4);
        appInfoRecycler.setLayoutManager(gridLayoutManager);
        int space = AutoSizeUtils.dp2px(getContext(), 35);
        GridSpacingItemDecoration itemDecoration = new GridSpacingItemDecoration(4, space, false);
        appInfoRecycler.addItemDecoration(itemDecoration);
        appInfoRecycler.setAdapter(netSpeedScanApInfoAdapter);
        netSpeedScanApInfoAdapter.setOnItemClickListener(this);

        btnSpeed.setOnClickListener((it) -> {
            startSpeedUp();
        });

    }

    public void setOnRocketSpeed(OnRocketSpeed onRocketSpeed) {
        this.onRocketSpeed = onRocketSpeed;
    }

    public void setOnNetSpeedScanFinish(OnNetSpeedScanFinish onNetSpeedScanFinish) {
        this.onNetSpeedScanFinish = onNetSpeedScanFinish;
    }

    private void startSpeedUp() {
        // An empty list shows a toast and stops here, before any callback.
        if (appList == null || appList.size() == 0) {
            ToastUtils.showSafeToast(BaseApp.getContext(), "没有可加速的应用");
            return;
        }

        int count = getLockedCount();
        // If every item is locked, nothing is left to speed up. For example, 3 apps with 3 locked
        // stop here, while 3 apps with 2 locked go on and pass one process.
        if (appList.size() == count) {
            ToastUtils.showSafeToast(BaseApp.getContext(), "请解锁可加速的应用");
            return;
        }
        if (onRocketSpeed != null) {
            // getUnlockedProcesses cannot return null here, because the empty case was handled
            // above.
            onRocketSpeed.onSpeed(getUnlockedProcesses());
        }
        CountUtil.doClick(17, 134);
    }

    public void startScan() {
        netSpeedLoading.setVisibility(View.VISIBLE);
        relayoutAppInfo.setVisibility(View.GONE);
        // Both callbacks first check getContext(), then swap the loading view back to the list and
        // report the outcome to OnNetSpeedScanFinish. An error leaves appList as it was.
        AppProcessUtil.getSystemProcess(getContext(), new AppProcessUtil.Callback() {
            @Override
            public void onResult(List<ProcessInfo> processInfos) {
                if (getContext() == null) {
                    return;
                }
                netSpeedLoading.setVisibility(View.GONE);
                relayoutAppInfo.setVisibility(View.VISIBLE);
                if (onNetSpeedScanFinish != null) {
                    onNetSpeedScanFinish.onScanFinish();
                }
                scanFinish(processInfos);
            }

            @Override
            public void onError() {
                if (getContext() == null) {
                    return;
                }
                netSpeedLoading.setVisibility(View.GONE);
                relayoutAppInfo.setVisibility(View.VISIBLE);
                if (onNetSpeedScanFinish != null) {
                    onNetSpeedScanFinish.onScanError();
                }
            }
        });
    }


    private void scanFinish(List<ProcessInfo> processInfos) {
        // Each scan starts from an empty list, so repeated scans do not pile up items.
        appList.clear();
        List<SpeedUpDetailView.AppItem> lockedItems = new ArrayList<>();
        List<SpeedUpDetailView.AppItem> unlockedItems = new ArrayList<>();
        // A null or empty result gives an empty list, which is still pushed to the adapter below.
        if (processInfos != null && processInfos.size() > 0) {
            for (ProcessInfo p : processInfos) {
                SpeedUpDetailView.AppItem appItem = new SpeedUpDetailView.AppItem();
                appItem.processInfo = p;
                if (WX_PK.equals(p.getPackageName())) {
                    appItem.select = true;
                    lockedItems.add(appItem);
                } else if (QQ_PK.equals(p.getPackageName())) {
                    appItem.select = true;
                    lockedItems.add(appItem);
                } else {
                    appItem.select = false;
                    unlockedItems.add(appItem);
                }
            }
            // Locked items go first, then the rest, each group in scan order. For example, a
            // result of A, WX_PK, B, QQ_PK is shown as WX_PK, QQ_PK, A, B.
            if (lockedItems.size() > 0) {
                appList.addAll(lockedItems);
            }
            if (unlockedItems.size() > 0) {
                appList.addAll(unlockedItems);
            }
        }
        netSpeedScanApInfoAdapter.setNewData(appList);
    }


    /**
     * Counts the items with select set to true, that is, the locked ones. Returns 0 for an empty
     * list.
     */
    private int getLockedCount() {
        int count = 0;
        if (appList == null || appList.size() == 0) {
            return count;
        }

        for (SpeedUpDetailView.AppItem a : appList) {
            count += a.select ? 1 : 0;
        }
        return count;
    }

    /**
     * Collects the process of every item with select set to false, in list order. Returns null
     * when the list is empty.
     */
    private List<ProcessInfo> getUnlockedProcesses() {
        if (appList == null || appList.size() == 0) {
            return null;
        }
        List<ProcessInfo> unlocked = new ArrayList<>();
        for (SpeedUpDetailView.AppItem a : appList) {
            if (!a.select) {
                unlocked.add(a.processInfo);
            }
        }
        return unlocked;
    }


    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        SpeedUpDetailView.AppItem appItem = netSpeedScanApInfoAdapter.getItem(position);
        if (appItem == null) {
            return;
        }
        // A tap flips the lock state of that item, overriding the defaults from scanFinish, and
        // only that row is redrawn.
        appItem.select = !appItem.select;
        netSpeedScanApInfoAdapter.notifyItemChanged(position);
        CountUtil.doClick(17, 133);
    }







    /**
     * Binds an AppItem to a grid cell. The label and icon come from its ProcessInfo, and the lock
     * icon and overlay are visible only while select is true.
     */
    private static class NetSpeedScanApInfoAdapter extends BaseQuickAdapter<SpeedUpDetailView.AppItem, BaseViewHolder> {

        public NetSpeedScanApInfoAdapter(int layoutId) {
            super(layoutId);
        }

        @Override
        protected void convert(BaseViewHolder helper, SpeedUpDetailView.AppItem item) {
            ImageView ivLock = helper.getView(R.id.apIvLock);
            TextView tvName = helper.getView(R.id.tvApName);
            ImageView apIcon = helper.getView(R.id.apIcon);
            RelativeLayout relayoutGaiLayer = helper.getView(R.id.relayoutGaiLayer);
            tvName.setText(item.processInfo.label);
            apIcon.setImageDrawable(item.processInfo.getIcon());
            ivLock.setVisibility(item.select ? View.VISIBLE : View.GONE);
            relayoutGaiLayer.setVisibility(item.select ? View.VISIBLE : View.GONE);
        }

    }

}
