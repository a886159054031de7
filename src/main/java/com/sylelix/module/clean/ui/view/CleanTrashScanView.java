/*
 * Shows a two-phase junk scan screen. startScan runs a timed scan animation over live storage
 * figures, and setScanResult hands in app caches and leftover install packages. Whichever of the
 * two ends last calls onScanResult, which totals the sizes and swaps the scanning header for the
 * result header. It then either fills the RecyclerView with selectable rows or switches to the
 * sufficient-space state with recommended tasks. Tapping the clean button deletes the selected
 * rows through doClean, reports the freed bytes to Callback and logs an analytics click.
 */
package com.sylelix.module.clean.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sylelix.lib.base.router.BaseServiceUtil;
import com.sylelix.lib.bi.ConfigUtil;
import com.sylelix.lib.bi.CountUtil;
import com.sylelix.module.clean.R;
import com.sylelix.module.clean.biz.data.bean.AppCache;
import com.sylelix.module.clean.biz.data.bean.JunkNode;
import com.sylelix.module.clean.biz.data.bean.StoragePercentInfo;
import com.sylelix.module.clean.biz.data.utils.FileUtils;
import com.sylelix.module.clean.biz.data.utils.StorageUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CleanTrashScanView extends FrameLayout {

    /**
     * Receives the number of bytes freed when the clean button is tapped; if no callback is set,
     * the click is only logged.
     */
    public interface Callback {
        void onCleanTrash(long size);
    }

    public CleanTrashScanView(@NonNull Context context) {
        super(context);
        init(context);
    }

    public CleanTrashScanView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CleanTrashScanView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * The scan header and the result header share the top slot: the scan view shows during the
     * animation and the result view afterwards, each toggled between VISIBLE and GONE.
     */
    private TrashScanTopResultView trashScanTopResultView;
    private TrashScanTopScanView trashScanTopScanView;
    private View cleanButtonContainer;
    /**
     * Public so callers can reach it directly; loadRecommendTaskView makes it visible and lets the
     * coin service fill it.
     */
    public ViewGroup recommendTaskContainer;
    private ViewGroup adContainer;
    private View appListLay;

    private RecyclerView recyclerView;

    private View cleanButton;

    private TrashDetailAdapter trashDetailAdapter;

    /**
     * The result lists and fakeSize are stored by setScanResult so the animation callback can show
     * them later if the scan completes before the animation does.
     */
    private List<AppCache> appCacheList;

    private List<JunkNode> uselessApkList;
    /**
     * When non-zero it affects only the header total; the list rows and doClean still use the real
     * item sizes.
     */
    private long fakeSize;

    /**
     * Set by setScanResult; the animation-finished callback checks it to decide whether it may
     * show the results itself.
     */
    private boolean scanFinished = false;

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    private Callback callback;

    private void init(Context context) {

        // Inflated with attachToRoot true, so the layout's children become children of this
        // FrameLayout and findViewById on this view finds them.
        LayoutInflater.from(context).inflate(R.layout.view_clean_trash_scan, this, true);
        trashScanTopResultView = findViewById(R.id.scan_result_view);
        trashScanTopScanView = findViewById(R.id.scan_scan_view);
        cleanButtonContainer = findViewById(R.id.btn_clean_container);
        appListLay = findViewById(R.id.app_list_lay);
        adContainer = findViewById(R.id.adContainer);
        recommendTaskContainer = findViewById(R.id.recommendTaskContainer);
        cleanButton = findViewById(R.id.btn_clean);
        cleanButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // doClean runs before the callback, so the size passed on is the amount actually
                // deleted; if setData was never called the list is null and the size is 0.
                long size = doClean(trashDetailAdapter.trashItemList);
                if (callback != null) {
                    callback.onCleanTrash(size);
                }
                Map<String, String> map = new HashMap<>();
                // Once setData has run, the list always holds the two header rows, so type is 0
                // whenever results were shown and 1 only when the list is null or empty.
                if (trashDetailAdapter.trashItemList != null && trashDetailAdapter.trashItemList.size() > 0) {
                    map.put("type", "0");
                } else {
                    map.put("type", "1");
                }
                CountUtil.doClick(7, 36, map);
            }
        });

        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
        // The adapter starts with no rows, since getItemCount returns 0 until setData builds the
        // list.
        trashDetailAdapter = new TrashDetailAdapter();
        recyclerView.setAdapter(trashDetailAdapter);

    }

    /**
     * Walks every row and deletes only the selected cache and install-package entries, adding each
     * one's wrapper size; header rows match neither type and are skipped. Example: a selected
     * cache of 4096, a selected package of 1024 and a deselected cache of 2048 give 5120.
     */
    private long doClean(List<TrashItem> trashItemList) {
        long cleanedSize = 0;
        if (trashItemList != null && trashItemList.size() > 0) {
            for (TrashItem trashItem : trashItemList) {
                if (trashItem.select) {
                    if (trashItem.type == TrashItem.TYPE_APP_CACHE) {
                        cleanedSize += trashItem.appCache.wrapperSize;
                        // The size is added before delete is called, so the amount counted is the
                        // value from before deletion.
                        trashItem.appCache.delete();
                    } else if (trashItem.type == TrashItem.TYPE_USELESS_APK) {
                        cleanedSize += trashItem.uselessApk.getWrapperSize();
                        trashItem.uselessApk.delete();
                    }
                }
            }
        }
        return cleanedSize;
    }

    /**
     * Starts the 2000 ms animation and hides the clean button container; results appear here only
     * if setScanResult was called before the animation ends.
     */
    public void startScan() {
        trashScanTopScanView.setVisibility(VISIBLE);
        trashScanTopResultView.setVisibility(GONE);

        trashScanTopScanView.setTitle("正在查找垃圾");
        // The storage figures are read once and written to both headers, so the result header
        // shows the same numbers after the swap.
        StoragePercentInfo storagePercentInfo = FileUtils.getStorageInfo();
        trashScanTopScanView.setFreeSpace("手机剩余：" + storagePercentInfo.getFreeSize());
        trashScanTopScanView.setTotalSpace("共计：" + storagePercentInfo.getTotalSize());
        trashScanTopResultView.setFreeSpace("手机剩余：" + storagePercentInfo.getFreeSize());
        trashScanTopResultView.setTotalSpace("共计：" + storagePercentInfo.getTotalSize());
        cleanButtonContainer.setVisibility(GONE);
        trashScanTopScanView.startScanAnimation(2000, new TrashScanTopScanView.AnimationCallback() {
            @Override
            public void onAnimationFinished() {
                // If the scan is still running, nothing happens here; setScanResult then shows the
                // results as soon as they arrive, because the animation already reports finished.
                if (scanFinished) {
                    trashScanTopScanView.setPercent(100);
                    // Keeps the bar at 100 percent for 500 ms before switching to the result
                    // header.
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            onScanResult(appCacheList, uselessApkList);
                        }
                    }, 500);
                }
            }
        });
    }

    /**
     * Sums every cache and package wrapper size, and a null list adds nothing. Example: caches of
     * 1024 and 2048 plus one package of 512 give 3584, which StorageUtil.convertStorage turns into
     * the header title.
     */
    private void onScanResult(List<AppCache> appCacheList, List<JunkNode> uselessApkList) {
        long garbageSize = 0;
        if (appCacheList != null) {
            for (AppCache appCache : appCacheList) {
                garbageSize += appCache.wrapperSize;
            }
        }
        if (uselessApkList != null) {
            for (JunkNode uselessApk : uselessApkList) {
                garbageSize += uselessApk.getWrapperSize();
            }
        }
        // a non-zero fake size replaces the computed total
        if (fakeSize != 0L) {
            garbageSize = fakeSize;
        }
        trashScanTopScanView.setVisibility(GONE);
        trashScanTopResultView.setVisibility(VISIBLE);
        // A zero or negative total takes the sufficient-space branch, so the adapter is never
        // filled and the clean button stays hidden.
        if (garbageSize > 0) {
            trashScanTopResultView.setTitle(StorageUtil.convertStorage(garbageSize));
            trashScanTopResultView.setIsFullStorage(false);
            trashScanTopResultView.setIconVisibility(GONE);
            cleanButtonContainer.setVisibility(VISIBLE);
            trashDetailAdapter.setData(appCacheList, uselessApkList);
        } else {
            trashScanTopResultView.setTitle("手机空间充足");
            trashScanTopResultView.setIconVisibility(VISIBLE);
            trashScanTopResultView.setIsFullStorage(true);
            cleanButton.setVisibility(GONE);
            appListLay.setVisibility(GONE);
            loadRecommendTaskView(false);
        }
    }

    /**
     * Does nothing in verify mode; otherwise shows the container and asks the coin service to fill
     * it under the fixed key D_DEVICE_CLEAN, passing isScanFinish through unchanged.
     */
    public void loadRecommendTaskView(boolean isScanFinish) {
        if (!ConfigUtil.isVerifyMode()) {
            recommendTaskContainer.setVisibility(VISIBLE);
            BaseServiceUtil.navigateCoinService().showRecommendTaskByViewParent(recommendTaskContainer,
                    "D_DEVICE_CLEAN", isScanFinish);
        }
    }

    /**
     * Jumps straight to the sufficient-space result without a scan, refreshing the storage figures
     * on the result header only, since the scan header is hidden.
     */
    public void setIsFullStorage() {
        StoragePercentInfo storagePercentInfo = FileUtils.getStorageInfo();
        trashScanTopResultView.setFreeSpace("手机剩余：" + storagePercentInfo.getFreeSize());
        trashScanTopResultView.setTotalSpace("共计：" + storagePercentInfo.getTotalSize());
        trashScanTopScanView.setVisibility(GONE);
        trashScanTopResultView.setVisibility(VISIBLE);
        trashScanTopResultView.setTitle("手机空间充足");
        trashScanTopResultView.setIsFullStorage(true);
        trashScanTopResultView.setIconVisibility(VISIBLE);
        cleanButton.setVisibility(GONE);
        appListLay.setVisibility(GONE);
        loadRecommendTaskView(false);
    }

    /**
     * Stores the results before checking the animation, so a later animation callback reads the
     * new lists; if the animation has already ended, the results show at once without the 500 ms
     * pause of the other path.
     */
    public void setScanResult(List<AppCache> appCacheList, List<JunkNode> uselessApkList, long fakeSize) {
        scanFinished = true;
        this.appCacheList = appCacheList;
        this.uselessApkList = uselessApkList;
        this.fakeSize = fakeSize;
        if (trashScanTopScanView.isAnimationFinished()) {
            trashScanTopScanView.setPercent(100);
            onScanResult(appCacheList, uselessApkList);
        }
    }

    /**
     * One RecyclerView row: a category header, an app cache or a leftover install package, where
     * type decides which field is set and which layout the adapter uses. select starts true, so
     * every entry is cleaned unless the user deselects it.
     */
    private static class TrashItem {

        private static final int TYPE_CATEGORY_SHOW = 0;
        /**
         * The adapter inflates and binds this type the same way as TYPE_CATEGORY_SHOW.
         */
        private static final int TYPE_CATEGORY_HIDE = 1;
        private static final int TYPE_APP_CACHE = 2;
        private static final int TYPE_USELESS_APK = 3;

        public String getCategory() {
            return category;
        }

        private String category;
        private AppCache appCache;
        private JunkNode uselessApk;

        private int type;
        private boolean select = true;

        public TrashItem(String category) {
            this.category = category;
            this.type = TYPE_CATEGORY_SHOW;
        }

        public TrashItem(AppCache appCache) {
            this.appCache = appCache;
            this.type = TYPE_APP_CACHE;
        }

        public TrashItem(JunkNode uselessApk) {
            this.uselessApk = uselessApk;
            this.type = TYPE_USELESS_APK;
        }

    }

    /**
     * Row type numbers double as RecyclerView view types: getItemViewType returns TrashItem.type
     * and onCreateViewHolder inflates by the same constants.
     */
    private class TrashDetailAdapter extends RecyclerView.Adapter {

        private List<TrashItem> trashItemList;
        private List<AppCache> appCacheList;
        private List<JunkNode> uselessApkList;

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder viewHolder = null;
            View view = null;

            if (viewType == TrashItem.TYPE_USELESS_APK) {
                view = LayoutInflater.from(getContext()).inflate(R.layout.item_view_trash_useless_apk, parent, false);
                viewHolder = new UselessApkViewHolder(view);
            } else if (viewType == TrashItem.TYPE_APP_CACHE) {
                view = LayoutInflater.from(getContext()).inflate(R.layout.item_view_trash_app_cache, parent, false);
                viewHolder = new AppCacheViewHolder(view);
            } else if (viewType == TrashItem.TYPE_CATEGORY_HIDE || viewType == TrashItem.TYPE_CATEGORY_SHOW) {
                view = LayoutInflater.from(getContext()).inflate(R.layout.item_view_trash_category, parent, false);
                viewHolder = new CategoryViewHolder(view);
            }

            return viewHolder;
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // The holder's class always matches the row type because view types come from
            // TrashItem.type, which is why the casts below hold.
            TrashItem trashItem = trashItemList.get(position);

            if (trashItem.type == TrashItem.TYPE_CATEGORY_SHOW || trashItem.type == TrashItem.TYPE_CATEGORY_HIDE) {
                CategoryViewHolder categoryViewHolder = (CategoryViewHolder) holder;
                categoryViewHolder.titleText.setText(trashItem.getCategory());
            } else if (trashItem.type == TrashItem.TYPE_APP_CACHE) {
                AppCacheViewHolder appCacheViewHolder = (AppCacheViewHolder) holder;
                appCacheViewHolder.iconImage.setImageDrawable(trashItem.appCache.icon);
                appCacheViewHolder.nameText.setText(trashItem.appCache.label);
                appCacheViewHolder.sizeText.setText(StorageUtil.convertStorage(trashItem.appCache.wrapperSize));
                appCacheViewHolder.selectImage.setImageResource(trashItem.select ? R.drawable.ic_clean_selected : R.drawable.ic_clean_normal);
                // The listener captures this row and its position at bind time; a tap flips the
                // flag that doClean reads and rebinds the row so the check icon changes.
                appCacheViewHolder.selectImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        trashItem.select = !trashItem.select;
                        notifyItemChanged(position);
                    }
                });
            } else if (trashItem.type == TrashItem.TYPE_USELESS_APK) {

                UselessApkViewHolder uselessApkViewHolder = (UselessApkViewHolder) holder;
                uselessApkViewHolder.iconImage.setImageDrawable(trashItem.uselessApk.getIcon());
                uselessApkViewHolder.nameText.setText(trashItem.uselessApk.label);
                uselessApkViewHolder.sizeText.setText(StorageUtil.convertStorage(trashItem.uselessApk.getWrapperSize()));
                uselessApkViewHolder.selectImage.setImageResource(trashItem.select ? R.drawable.ic_clean_selected : R.drawable.ic_clean_normal);
                uselessApkViewHolder.selectImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        trashItem.select = !trashItem.select;
                        notifyItemChanged(position);
                    }
                });

            }
        }

        @Override
        public int getItemViewType(int position) {
            TrashItem trashItem = trashItemList.get(position);
            return trashItem.type;
        }

        @Override
        public int getItemCount() {
            return trashItemList == null ? 0 : trashItemList.size();
        }

        /**
         * Rebuilds the flat row list in a fixed order: cache header, caches, package header,
         * packages. Both headers are added even when a list is null or empty. Example: two caches
         * and one package give five rows, with headers at positions 0 and 3.
         */
        public void setData(List<AppCache> appCacheList, List<JunkNode> uselessApkList) {
            this.appCacheList = appCacheList;
            this.uselessApkList = uselessApkList;
            // The same list instance is reused after the first call, so doClean, which reads
            // trashItemList, sees the current rows.
            if (trashItemList == null) {
                trashItemList = new ArrayList<>();
            } else {
                trashItemList.clear();
            }
            trashItemList.add(new TrashItem("缓存垃圾"));
            if (appCacheList != null) {
                for (AppCache appCache : appCacheList) {
                    trashItemList.add(new TrashItem(appCache));
                }
            }
            trashItemList.add(new TrashItem("多余安装包"));
            if (uselessApkList != null) {
                for (JunkNode uselessApk : uselessApkList) {
                    trashItemList.add(new TrashItem(uselessApk));
                }
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Looks up the row views once per inflated row so binding does not repeat findViewById.
     */
    private static class CategoryViewHolder extends RecyclerView.ViewHolder {

        private TextView titleText;
        private ImageView foldImage;

        public CategoryViewHolder(@NonNull View itemView) {
            super(itemView);
            titleText = itemView.findViewById(R.id.tv_category_title);
            foldImage = itemView.findViewById(R.id.iv_fold);
        }

    }

    private static class AppCacheViewHolder extends RecyclerView.ViewHolder {

        private ImageView iconImage;
        private TextView nameText;
        private TextView subtitleText;
        private ImageView selectImage;
        private TextView sizeText;

        public AppCacheViewHolder(@NonNull View itemView) {
            super(itemView);
            iconImage = itemView.findViewById(R.id.iv_icon);
            nameText = itemView.findViewById(R.id.tv_name);
            subtitleText = itemView.findViewById(R.id.tv_subtitle);
            selectImage = itemView.findViewById(R.id.iv_select);
            sizeText = itemView.findViewById(R.id.tv_size);
        }

    }

    private static class UselessApkViewHolder extends RecyclerView.ViewHolder {

        private ImageView iconImage;
        private TextView nameText;
        private ImageView selectImage;
        private TextView sizeText;

        public UselessApkViewHolder(@NonNull View itemView) {
            super(itemView);
            iconImage = itemView.findViewById(R.id.iv_icon);
            nameText = itemView.findViewById(R.id.tv_name);
            selectImage = itemView.findViewById(R.id.iv_select);
            sizeText = itemView.findViewById(R.id.tv_size);
        }

    }

}
