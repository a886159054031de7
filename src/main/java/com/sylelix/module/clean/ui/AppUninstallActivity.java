/*
 * Lists installed apps with their sizes, split into those installed within the last week and all
 * apps, and lets the user select several and uninstall them one at a time through the system
 * uninstall screen. onResume gates everything on usage-stats access: without it a guide view asks
 * for the permission, with it the list is loaded or the next pending uninstall is started. The
 * clean button fills deleteAppList and launches the first uninstall; each later onResume pops the
 * next package until toDelete drops. Selection state lives on the AppSizeBean objects themselves,
 * shared by both list sections.
 */
package com.sylelix.module.clean.ui;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.sylelix.mclean.export.router.CleanRouterTable;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gyf.immersionbar.ImmersionBar;
import com.sylelix.lib.bi.CountUtil;
import com.sylelix.lib.utils.ToastUtils;
import com.sylelix.lib.widget.ToolbarWidget;
import com.sylelix.module.clean.R;
import com.sylelix.module.clean.biz.data.bean.AppSizeBean;
import com.sylelix.module.clean.biz.data.bean.StoragePercentInfo;
import com.sylelix.module.clean.biz.data.utils.AppSizeUtils;
import com.sylelix.module.clean.biz.data.utils.FileUtils;
import com.sylelix.module.clean.biz.data.utils.StorageUtil;
import com.sylelix.module.clean.ui.view.SpeedUpGuideView;

import java.util.ArrayList;
import java.util.List;

@Route(path = CleanRouterTable.ROUTE_PATH_UNINSTALL_APP)
public class AppUninstallActivity extends AppCompatActivity {
    private static final int REQUEST_CODE_DELETE = -1;
    private SpeedUpGuideView guideView;
    private View contentView;
    private RecyclerView recyclerView;
    private TextView cleanButton;
    private AppAdapter appAdapter;
    /**
     * Packages still waiting to be uninstalled; entries are taken from the front as each uninstall
     * screen is launched.
     */
    private List<AppSizeBean> deleteAppList = new ArrayList<>();
    /**
     * True while deleteAppList still holds packages after the uninstall just launched, telling
     * onResume to launch the next one instead of reloading the list.
     */
    private boolean toDelete = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_uninstall);
        initTitleBar();
        initStatusBar();
        initViews();
        CountUtil.doShow(14, 97);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 查看权限
        if (AppSizeUtils.getInstance().hasUsageStatsPermission(this)) {
            contentView.setVisibility(View.VISIBLE);
            guideView.setVisibility(View.GONE);
            if (toDelete) {
                // toDelete is recomputed before the removal: with two packages left it stays true
                // and one remains; with one left it turns false. For three selected apps the click
                // launches the first, the next two resumes launch the second and third, and the
                // resume after that falls through to findApps.
                toDelete = deleteAppList.size() > 1;
                Uri packageUri = Uri.parse("package:" + deleteAppList.remove(0).getPackageName());
                Intent intent = new Intent(Intent.ACTION_DELETE, packageUri);
                startActivityForResult(intent, REQUEST_CODE_DELETE);
            } else {
                // findApps also resets the button text, dropping the size shown for the previous
                // selection.
                findApps();
            }
        } else {
            contentView.setVisibility(View.GONE);
            guideView.setVisibility(View.VISIBLE);
        }
    }

    private void initTitleBar() {
        ToolbarWidget toolbarWidget = findViewById(R.id.tool_bar);
        setSupportActionBar(toolbarWidget);
        getSupportActionBar().setTitle("应用卸载");
        toolbarWidget.setTitleColor(getResources().getColor(R.color.white));
        toolbarWidget.setNavigationListener(new View.OnClickListener() {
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
        guideView = findViewById(R.id.guide_view);
        guideView.setSwitchClickListener(new SpeedUpGuideView.SwitchClickListener() {
            @Override
            public void onClick() {
                AppSizeUtils.getInstance().requestPermission(AppUninstallActivity.this);
            }
        });
        guideView.setTitle("应用卸载");
        contentView = findViewById(R.id.content_view);
        TextView phoneSize = findViewById(R.id.tv_phone_size);
        // Storage usage is read once when the views are set up; later resumes do not update it.
        StoragePercentInfo info = FileUtils.getStorageInfo();
        phoneSize.setText("已用" + info.getUsedSize() + " / 剩余" + info.getFreeSize());
        ProgressBar storagePercent = findViewById(R.id.storage_percent_progress);
        storagePercent.setProgress(info.getPercent());
        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        appAdapter = new AppAdapter();
        recyclerView.setAdapter(appAdapter);

        cleanButton = findViewById(R.id.btn_clean);
        cleanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the full list is scanned, because each recent entry is the same object as
                // one in the full list; scanning both would add it twice.
                deleteAppList.clear();
                for (AppSizeBean appSizeBean : appAdapter.appSizebeanList) {
                    if (appSizeBean.isSelect()) {
                        deleteAppList.add(appSizeBean);
                    }
                }
                if (deleteAppList.size() > 0) {
                    // The flag is set before the first package is removed, so here it means more
                    // than one app was selected; the removed package is the one uninstalled now.
                    toDelete = deleteAppList.size() > 1;
                    Uri packageUri = Uri.parse("package:" + deleteAppList.remove(0).getPackageName());
                    Intent intent = new Intent(Intent.ACTION_DELETE, packageUri);
                    startActivityForResult(intent, REQUEST_CODE_DELETE);
                    CountUtil.doClick(14, 100);
                } else {
                    ToastUtils.showToast(AppUninstallActivity.this, "请选择要卸载的应用");
                }
            }
        });

    }

    private void findApps() {
        // The listener is set before getAppSize starts, and the result arrives through backData
        // rather than as a return value.
        AppSizeUtils.getInstance().setDataListener(new AppSizeUtils.OnBackListener() {
            @Override
            public void backData(List<AppSizeBean> appSizes) {
                List<AppSizeBean> recentList = new ArrayList<>();
                if (appSizes != null) {
                    long now = System.currentTimeMillis();
                    for (AppSizeBean ab : appSizes) {
                        // 安装时间到一个周内
                        if (ab.getInstallTime() >= (now - 1000 * 60 * 60 * 24 * 7) && ab.getInstallTime() <= now) {
                            recentList.add(ab);
                        }
                    }
                }
                // Both lists hold the same AppSizeBean objects, which the adapter's identity
                // checks and shared selection rely on.
                appAdapter.setAppSizebeanList(appSizes, recentList);
            }
        });
        AppSizeUtils.getInstance().getAppSize(getApplicationContext());
        cleanButton.setText("一键卸载");
    }

    /**
     * Holds the views of a section header row.
     */
    private static class CategoryViewHolder extends RecyclerView.ViewHolder {
        private TextView titleView;
        private ImageView foldView;

        public CategoryViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tv_title);
            foldView = itemView.findViewById(R.id.iv_fold);
        }
    }

    /**
     * Caches the views of one app row so binding does not search the layout again.
     */
    private static class AppViewHolder extends RecyclerView.ViewHolder {
        private ImageView iconView;
        private TextView nameView;
        private TextView infoView;
        private ImageView checkboxView;

        public AppViewHolder(View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.iv_icon);
            nameView = itemView.findViewById(R.id.tv_name);
            infoView = itemView.findViewById(R.id.tv_info);
            checkboxView = itemView.findViewById(R.id.iv_checkbox);
        }
    }

    /**
     * Flattens two sections into dataList: the recent header at position 0, the recent apps, the
     * all-apps header, then every app. An app installed this week appears twice, once per section,
     * as the same object.
     */
    private class AppAdapter extends RecyclerView.Adapter {
        private List<AppSizeBean> recentSizebeanList = new ArrayList<>();
        private List<AppSizeBean> appSizebeanList = new ArrayList<>();
        private List<Object> dataList = new ArrayList<>();

        /**
         * The contents are copied into the adapter's own lists, and notifyDataSetChanged rebinds
         * every row since all positions may shift.
         */
        public void setAppSizebeanList(List<AppSizeBean> all, List<AppSizeBean> recent) {
            appSizebeanList.clear();
            appSizebeanList.addAll(all);
            recentSizebeanList.clear();
            recentSizebeanList.addAll(recent);
            dataList.clear();
            dataList.add(new AppCategory(VIEW_TYPE_CATEGORY_RECENT, "近期安装应用"));
            dataList.addAll(recent);
            dataList.add(new AppCategory(VIEW_TYPE_CATEGORY_ALL, "所有应用"));
            dataList.addAll(all);
            notifyDataSetChanged();
        }

        public AppAdapter() {

        }

        /**
         * The header types double as AppCategory.type, so getItemViewType can return a header's
         * type directly; VIEW_TYPE_APP must differ from both.
         */
        private static final int VIEW_TYPE_CATEGORY_RECENT = 0;
        private static final int VIEW_TYPE_CATEGORY_ALL = 1;
        private static final int VIEW_TYPE_APP = 2;

        @Override
        public int getItemViewType(int position) {
            Object data = dataList.get(position);
            if (data instanceof AppSizeBean) {
                return VIEW_TYPE_APP;
            }
            // Any element that is not an AppSizeBean is taken to be an AppCategory.
            return ((AppCategory) data).type;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder holder = null;
            // Both header types share one layout; only app rows get their own.
            if (viewType == VIEW_TYPE_APP) {
                View view = LayoutInflater.from(AppUninstallActivity.this).inflate(
                        R.layout.item_uninstall_app, parent, false);
                holder = new AppViewHolder(view);
            } else {
                View view = LayoutInflater.from(AppUninstallActivity.this).inflate(
                        R.layout.item_uninstall_app_category, parent, false);
                holder = new CategoryViewHolder(view);
            }
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            int type = getItemViewType(position);
            if (type == VIEW_TYPE_APP) {
                AppViewHolder appViewHolder = (AppViewHolder) holder;
                AppSizeBean appSizeBean = (AppSizeBean) dataList.get(position);
                appViewHolder.iconView.setImageDrawable(appSizeBean.getAppIcon());
                appViewHolder.nameView.setText(appSizeBean.getAppName());
                appViewHolder.infoView.setText("应用大小："
                        + StorageUtil.convertStorage(appSizeBean.getDataSize()));
                appViewHolder.checkboxView.setImageResource(
                        appSizeBean.isSelect()? R.drawable.ic_clean_selected : R.drawable.ic_clean_normal);
                appViewHolder.checkboxView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Toggling the shared bean selects the app in both sections at once, so
                        // each of its rows needs redrawing.
                        appSizeBean.setSelect(!appSizeBean.isSelect());
                        // Refresh the same app in the "recent" section (after its header)
                        for (int i = 0; i < recentSizebeanList.size(); i++) {
                            if (recentSizebeanList.get(i) == appSizeBean) {
                                // With three recent apps, recent index 1 sits at position 2.
                                notifyItemChanged(i + 1);
                                break;
                            }
                        }
                        // Refresh the same app in the "all" section (after both headers and the recent items)
                        for (int i = 0; i < appSizebeanList.size(); i++) {
                            if (appSizebeanList.get(i) == appSizeBean) {
                                // With three recent apps, full-list index 5 sits at position 5 + 2
                                // + 3 = 10.
                                notifyItemChanged(i + 2 + recentSizebeanList.size());
                                break;
                            }
                        }

                        // The total comes from appSizebeanList alone, so an app shown in both
                        // sections is counted once; selecting two apps labels the button with the
                        // converted form of their combined size.
                        long size = 0;
                        for (AppSizeBean sb : appSizebeanList) {
                            if (sb.isSelect()) {
                                size += sb.getDataSize();
                            }
                        }
                        // With nothing selected the total stays zero and the plain label is
                        // restored.
                        if (size > 0) {
                            cleanButton.setText("一键卸载" + StorageUtil.convertStorage(size));
                        } else {
                            cleanButton.setText("一键卸载");
                        }
                        notifyItemChanged(position);
                        CountUtil.doClick(14, 98);
                    }
                });
            } else {
                CategoryViewHolder categoryViewHolder = (CategoryViewHolder) holder;
                AppCategory category = (AppCategory) dataList.get(position);
                categoryViewHolder.titleView.setText(category.title);
            }
        }

        @Override
        public int getItemCount() {
            return dataList != null ? dataList.size() : 0;
        }
    }

    /**
     * Section header entry; type holds one of the two header view types and is returned as the
     * row's view type.
     */
    private static class AppCategory {
        private int type;
        private String title;

        public AppCategory(int type, String title) {
            this.type = type;
            this.title = title;
        }
    }
}
