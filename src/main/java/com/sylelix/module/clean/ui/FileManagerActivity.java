/*
 * Shows a file-clean screen with three parts: a storage summary header, six category tiles and a
 * list of files from a background scan, each offered for deletion already selected. The tiles open
 * other screens through CleanServiceUtil. The list lives in the inner adapter, whose LargeFile
 * entries carry the selection flag that both the clean button and its label read. scanLargeFile
 * runs the scan on a pool thread and posts the result back through the RecyclerView, so the
 * adapter is only refilled on the UI thread. refreshStorage reruns on every resume and after each
 * clean, rereading free space and per-category sizes.
 */
package com.sylelix.module.clean.ui;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.gyf.immersionbar.ImmersionBar;
import com.sylelix.lib.bi.CountUtil;
import com.sylelix.lib.thread.DefaultPoolExecutor;
import com.sylelix.lib.utils.ToastUtils;
import com.sylelix.lib.widget.ToolbarWidget;
import com.sylelix.mclean.export.CleanServiceUtil;
import com.sylelix.mclean.export.router.CleanRouterTable;
import com.sylelix.module.clean.R;
import com.sylelix.module.clean.biz.data.bean.StoragePercentInfo;
import com.sylelix.module.clean.biz.data.common.FileType;
import com.sylelix.module.clean.biz.data.utils.FileCategoryScanManager;
import com.sylelix.module.clean.biz.data.utils.FileScanManager;
import com.sylelix.module.clean.biz.data.utils.FileUtils;
import com.sylelix.module.clean.biz.data.utils.StorageUtil;
import com.sylelix.module.clean.ui.view.FileCategoryView;
import com.sylelix.module.clean.ui.view.FileManagerTopView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Registered under a router path so other modules can open this screen by route rather than by
 * class.
 */
@Route(path = CleanRouterTable.ROUTE_PATH_FILE_MANAGER)
public class FileManagerActivity extends AppCompatActivity {

    private static final String TAG = FileManagerActivity.class.getSimpleName();

    /**
     * Root layout whose background color refreshStorage switches with the low-storage state.
     */
    private View rootView;

    private FileManagerTopView fileManagerTopView;
    private FileCategoryView photoView;
    private FileCategoryView videoView;
    private FileCategoryView audioView;
    private FileCategoryView docView;
    private FileCategoryView apkView;
    private FileCategoryView zipView;

    private TextView taskFinishView;

    /**
     * Hidden together with the list when the scan finds nothing, so the clean button only shows
     * when there is something to delete.
     */
    private View cleanButtonContainer;

    private TextView cleanButton;

    private RecyclerView recyclerView;
    /**
     * Single adapter instance whose fileList is read directly by the clean button handler and by
     * refreshCleanSize.
     */
    private LargeFileAdapter largeFileAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_file_manager);
        // Order matters here: the layout must be set before any lookup, and initViews starts the
        // first scan, so every view it writes to must already be found.
        initTitleBar();
        initStatusBar();
        initViews();
        // Reports a show event once per creation; the click handlers below report click events
        // with the same first argument.
        CountUtil.doShow(19, 141);
    }

    private void initTitleBar() {
        ToolbarWidget toolbarWidget = findViewById(R.id.tool_bar);
        setSupportActionBar(toolbarWidget);
        // getSupportActionBar() returns the toolbar here only because setSupportActionBar was
        // called on the line before.
        getSupportActionBar().setTitle("文件清理");
        toolbarWidget.setTitleColor(getResources().getColor(R.color.white));
        toolbarWidget.setNavigationListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FileManagerActivity.this.finish();
            }
        });
    }

    private void initStatusBar() {
        // Sets the bar color to transparent, while navigationBarEnable(false) keeps the navigation
        // bar out of the change.
        ImmersionBar.with(this).navigationBarEnable(false).barColor(R.color.transparent).init();
    }

    private void initViews() {
        rootView = findViewById(R.id.root_view);
        fileManagerTopView = findViewById(R.id.top_view);
        photoView = findViewById(R.id.photo_category);
        // The size text starts empty; refreshStorage fills it in once the category sizes arrive.
        photoView.setFileCategory(R.drawable.ic_photo_category, "照片", "");
        photoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CleanServiceUtil.navigatePhotoAlbumList();
                CountUtil.doClick(19, 143);
            }
        });

        videoView = findViewById(R.id.video_category);
        videoView.setFileCategory(R.drawable.ic_video_category, "视频", "");
        videoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CleanServiceUtil.navigateVideoFileList();
                CountUtil.doClick(19, 144);
            }
        });

        audioView = findViewById(R.id.audio_category);
        audioView.setFileCategory(R.drawable.ic_audio_category, "音乐", "");
        audioView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CleanServiceUtil.navigateAudioFileList();
                CountUtil.doClick(19, 145);
            }
        });

        docView = findViewById(R.id.doc_category);
        docView.setFileCategory(R.drawable.ic_doc_category, "文档", "");
        docView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CleanServiceUtil.navigateDocFileList();
                CountUtil.doClick(19, 146);
            }
        });

        apkView = findViewById(R.id.apk_category);
        apkView.setFileCategory(R.drawable.ic_apk_category, "安装包", "");
        apkView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CleanServiceUtil.navigateApkFileList();
                CountUtil.doClick(19, 148);
            }
        });

        zipView = findViewById(R.id.zip_category);
        zipView.setFileCategory(R.drawable.ic_zip_category, "压缩包", "");
        zipView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CleanServiceUtil.navigateZipFileList();
                CountUtil.doClick(19, 147);
            }
        });

        cleanButtonContainer = findViewById(R.id.btn_clean_container);
        cleanButton = findViewById(R.id.btn_clean);
        cleanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // deleted only records that something was selected, even if the delete call
                // failed; deletedCount counts successful deletes only.
                boolean deleted = false;
                int deletedCount = 0;
                // Deletes every selected file in one pass and counts the files deleted, so the
                // toast can tell a full clean from a partial one.
                for (LargeFile largeFile : largeFileAdapter.fileList) {
                    if (largeFile.select) {
                        deleted = true;
                        if (largeFile.file.delete()) {
                            deletedCount++;
                        }
                        // The broadcast goes out for every selected file, whether or not delete
                        // succeeded, so the media scanner rechecks that path.
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(largeFile.file)));
                    }
                }
                // The count is compared with the whole list, selected or not: with 3 files listed,
                // 2 selected and both deleted, 2 != 3, so the shorter completion toast is shown.
                boolean allDeleted = deletedCount == largeFileAdapter.fileList.size();
                if (deleted) {
                    ToastUtils.showToast(FileManagerActivity.this, allDeleted ? "今日垃圾大文件已经清理完成" : "清理完成");
                    // Storage figures and the list are both rebuilt after a clean; the rescan
                    // replaces every entry, so all remaining files come back selected.
                    refreshStorage();
                    scanLargeFile();
                } else {
                    // With nothing selected, nothing is deleted, rescanned or refreshed; only a
                    // prompt is shown.
                    ToastUtils.showToast(FileManagerActivity.this, "请勾选需要删除的文件");
                }
                CountUtil.doClick(19, 142);
            }
        });

        taskFinishView = findViewById(R.id.tv_task_finish);

        recyclerView = findViewById(R.id.recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        largeFileAdapter = new LargeFileAdapter();
        recyclerView.setAdapter(largeFileAdapter);

        // The first scan starts during creation, and its result arrives later through a post, so
        // until then the list is empty and the button shows the bare label.
        scanLargeFile();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on each return to the screen, so the header and tiles pick up changes made while
        // other screens were open.
        refreshStorage();
    }

    private void refreshStorage() {
        StoragePercentInfo storagePercentInfo = FileUtils.getStorageInfo();
        // 85% or more used counts as low storage
        boolean lowStorage = storagePercentInfo.getPercent() >= 85;
        // For example, a percent of 90 makes lowStorage true, so the header gets the low flag and
        // the root background takes the first color.
        fileManagerTopView.setSpaceInfo(storagePercentInfo.getFreeSize(), storagePercentInfo.getPercent(), lowStorage);
        rootView.setBackgroundColor(Color.parseColor(lowStorage ? "#C4D3E7" : "#226AED"));

        // Sizes arrive through a listener; each category's byte count is formatted by
        // StorageUtil.convertStorage and written to its own tile.
        FileCategoryScanManager.getFileCategorySize(this, new FileCategoryScanManager.FileCategorySizeListener() {
            @Override
            public void onFileCategorySizeGet(Map<Integer, Long> fileCategorySizeMap) {
                long photoSize = fileCategorySizeMap.get(FileType.FILE_CATEGORY_PHOTO);
                photoView.setFileCategorySize(StorageUtil.convertStorage(photoSize));
                long videoSize = fileCategorySizeMap.get(FileType.FILE_CATEGORY_VIDEO);
                videoView.setFileCategorySize(StorageUtil.convertStorage(videoSize));
                long audioSize = fileCategorySizeMap.get(FileType.FILE_CATEGORY_AUDIO);
                audioView.setFileCategorySize(StorageUtil.convertStorage(audioSize));
                long docSize = fileCategorySizeMap.get(FileType.FILE_CATEGORY_DOC);
                docView.setFileCategorySize(StorageUtil.convertStorage(docSize));
                long apkSize = fileCategorySizeMap.get(FileType.FILE_CATEGORY_APK);
                apkView.setFileCategorySize(StorageUtil.convertStorage(apkSize));
                long zipSize = fileCategorySizeMap.get(FileType.FILE_CATEGORY_ZIP);
                zipView.setFileCategorySize(StorageUtil.convertStorage(zipSize));
            }
        });
    }

    private void scanLargeFile() {
        // The scan runs off the UI thread, and the view changes are posted back because adapter
        // and view updates must happen on the main thread.
        DefaultPoolExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // Blocking call whose result may be null; setFileList and the empty check below
                // both accept null.
                final List<File> largeFileList = FileScanManager.scanFile(10);
                recyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        // The adapter is refilled before refreshCleanSize so the label totals the
                        // new list, not the old one.
                        largeFileAdapter.setFileList(largeFileList);
                        refreshCleanSize();
                        // A null or empty result hides the list and the button and shows the
                        // finished text instead.
                        if (largeFileList == null || largeFileList.isEmpty()) {
                            recyclerView.setVisibility(View.GONE);
                            taskFinishView.setVisibility(View.VISIBLE);
                            cleanButtonContainer.setVisibility(View.GONE);
                        } else {
                            recyclerView.setVisibility(View.VISIBLE);
                            taskFinishView.setVisibility(View.GONE);
                            cleanButtonContainer.setVisibility(View.VISIBLE);
                        }
                    }
                });
            }
        });
    }

    private void refreshCleanSize() {
        // Only selected files count: two selected files of 300 and 200 bytes give 500, which
        // convertStorage turns into the label text; with none selected the total is 0 and the
        // label drops the size.
        long totalSize = 0;
        for (LargeFile largeFile : largeFileAdapter.fileList) {
            if (largeFile.select) {
                // length() is read from the file system on each call, and File.length returns 0
                // for a file that no longer exists.
                totalSize += largeFile.file.length();
            }
        }
        cleanButton.setText(totalSize > 0 ? "一键清理 " + StorageUtil.convertStorage(totalSize) + "文件" : "一键清理");
    }

    /**
     * Pairs a scanned File with its checkbox state; each new entry starts selected, so a fresh
     * scan offers every file for deletion.
     */
    private static class LargeFile {
        private File file;
        private boolean select = true;

        public LargeFile(File file) {
            this.file = file;
        }
    }

    /**
     * Caches the row's name, size and checkbox views so binding doesn't repeat the lookups.
     */
    private static class LargeFileViewHolder extends RecyclerView.ViewHolder {

        private TextView nameView;
        private ImageView checkboxView;
        private TextView sizeView;

        public LargeFileViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tv_name);
            sizeView = itemView.findViewById(R.id.tv_size);
            checkboxView = itemView.findViewById(R.id.iv_checkbox);
        }
    }

    /**
     * Inner rather than static so it can inflate with the activity and call refreshCleanSize when
     * a checkbox is toggled.
     */
    private class LargeFileAdapter extends RecyclerView.Adapter<LargeFileViewHolder> {
        private List<LargeFile> fileList = new ArrayList<>();

        /**
         * Clears and refills the same list, wrapping each File as a new selected LargeFile; a null
         * list leaves it empty, and every row is redrawn since all entries are new.
         */
        public void setFileList(List<File> list) {
            fileList.clear();
            if (list != null) {
                for (File file : list) {
                    fileList.add(new LargeFile(file));
                }
            }
            notifyDataSetChanged();
        }

        @Override
        public LargeFileViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated against the parent without attaching, so the item's layout params apply
            // while RecyclerView does the attaching.
            View itemView = LayoutInflater.from(FileManagerActivity.this).inflate(R.layout.item_large_file, parent, false);
            return new LargeFileViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(LargeFileViewHolder holder, final int position) {
            final LargeFile largeFile = fileList.get(position);
            holder.nameView.setText(largeFile.file.getName());
            // The checkbox image, the size text prefix and its color all follow the select flag,
            // so a toggle has to rebind the row.
            holder.checkboxView.setImageResource(largeFile.select ? R.drawable.ic_clean_selected : R.drawable.ic_clean_normal);
            holder.sizeView.setText(largeFile.select ? "已选" + StorageUtil.convertStorage(largeFile.file.length()) : "未选" + StorageUtil.convertStorage(largeFile.file.length()));
            holder.sizeView.setTextColor(Color.parseColor(largeFile.select ? "#006AF6" : "#B5B5B5"));
            holder.checkboxView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Flips the flag, rebinds only this row, then recomputes the button total from
                    // the whole list.
                    largeFile.select = !largeFile.select;
                    notifyItemChanged(position);
                    refreshCleanSize();
                }
            });
        }

        @Override
        public int getItemCount() {
            // Counts every scanned entry, selected or not.
            return fileList.size();
        }
    }
}
