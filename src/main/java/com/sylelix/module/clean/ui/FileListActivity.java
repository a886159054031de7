/*
 * Shows the files of one category, chosen by an intent extra, in a RecyclerView where the user can
 * select files and delete them. onCreate reads the category and builds the toolbar, status bar and
 * views, and initViews starts the first scan through refreshFileList. Each scan runs FileScanner
 * on a DefaultPoolExecutor thread and posts the result back to the main thread through
 * recyclerView.post. The inner adapter wraps each Document in a LocalFile that carries a selection
 * flag and keeps a running selectCount, which refreshSelectStatus reads to update the counter and
 * the clean button label. The document category adds sub-category tabs, while deletion goes
 * through a confirm dialog, a media-scanner broadcast per file and a rescan delayed by 1500 ms.
 */
package com.sylelix.module.clean.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.gyf.immersionbar.ImmersionBar;
import com.sylelix.lib.bi.CountUtil;
import com.sylelix.lib.thread.DefaultPoolExecutor;
import com.sylelix.lib.utils.ToastUtils;
import com.sylelix.lib.widget.Common2Dialog;
import com.sylelix.lib.widget.ToolbarWidget;
import com.sylelix.mclean.export.router.CleanRouterTable;
import com.sylelix.module.clean.R;
import com.sylelix.module.clean.biz.data.common.FileScanner;
import com.sylelix.module.clean.biz.data.common.FileType;
import com.sylelix.module.clean.biz.data.model.Document;
import com.sylelix.module.clean.biz.data.utils.FileUtils;
import com.sylelix.module.clean.biz.data.utils.StorageUtil;
import com.sylelix.module.clean.ui.view.FileListTabView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 文件列表界面
 */
@Route(path = CleanRouterTable.ROUTE_PATH_FILE_LIST)
public class FileListActivity extends AppCompatActivity {
    /**
     * Intent extra key for the category; onCreate reads it with a default of 0.
     */
    public static final String KEY_CATEGORY = "category";
    private FileListAdapter fileListAdapter;
    private FileListTabView fileTabView;
    private View selectAllLayout;
    private View emptyView;
    private RecyclerView recyclerView;
    private View selectAllButton;
    private ImageView selectAllCheckbox;
    private TextView selectCountView;
    private View cleanButtonContainer;
    private TextView cleanButton;

    /**
     * Set once in onCreate and never changed; it picks the title, the row icon, the scanner call
     * and whether the tabs or the select-all row show.
     */
    private int category;
    /**
     * Used only when category is the document category; initViews sets it to TXT, tab clicks
     * overwrite it, and the background scan reads it.
     */
    private int subCategory;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_file_list);
        // Must be read before initTitleBar and initViews, since both depend on it.
        category = getIntent().getIntExtra(KEY_CATEGORY, 0);
        initTitleBar();
        initStatusBar();
        initViews();
        Map<String, String> params = new HashMap<>();
        params.put("type", String.valueOf(category));
        // Reports a show event with the category as its "type" parameter; the numeric arguments
        // are passed as they stand.
        CountUtil.doShow(19, 160, params);
    }

    /**
     * 初始化自定义toolbar
     */
    private void initTitleBar() {
        ToolbarWidget toolbarWidget = findViewById(R.id.tool_bar);
        setSupportActionBar(toolbarWidget);
        // getSupportActionBar returns the toolbar set on the line above, so the title lands on the
        // custom toolbar.
        getSupportActionBar().setTitle(getFileCategoryTitle(category));
        toolbarWidget.setTitleColor(getResources().getColor(R.color.white));
        toolbarWidget.setNavigationListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FileListActivity.this.finish();
            }
        });
    }

    /**
     * 初始化状态栏
     */
    private void initStatusBar() {
        // Makes the status bar transparent and leaves the navigation bar untouched.
        ImmersionBar.with(this)
                .navigationBarEnable(false)
                .barColor(R.color.transparent)
                .init();
    }

    /**
     * 文件图标资源
     * @param category 文件类型
     * @return 图标资源
     */
    private int getFileCategoryIcon(int category) {
        // Documents and any unknown category keep the document icon.
        int icon = R.drawable.ic_doc_category;
        switch (category) {
            case FileType.FILE_CATEGORY_VIDEO:
                icon = R.drawable.ic_video_category;
                break;
            case FileType.FILE_CATEGORY_DOC:
                break;
            case FileType.FILE_CATEGORY_AUDIO:
                icon = R.drawable.ic_audio_category;
                break;
            case FileType.FILE_CATEGORY_APK:
                icon = R.drawable.ic_apk_category;
                break;
            case FileType.FILE_CATEGORY_ZIP:
                icon = R.drawable.ic_zip_category;
                break;
            default:
                break;
        }
        return icon;
    }

    /**
     * 初始化UI相关
     */
    private void initViews() {
        fileTabView = findViewById(R.id.file_tab);
        selectAllLayout = findViewById(R.id.fl_select_count);
        selectAllButton = findViewById(R.id.ll_select_all);
        selectAllCheckbox = findViewById(R.id.iv_select_all);
        selectCountView = findViewById(R.id.tv_select_count);
        // 文档类别显示子分类标签
        if (category == FileType.FILE_CATEGORY_DOC) {
            fileTabView.setVisibility(View.VISIBLE);
            // Documents open on the first sub-tab, TXT, before the first scan runs.
            subCategory = FileType.FILE_SUB_CATEGORY_TXT;
            // Documents hide the select-all row; the document branch of refreshFileList never
            // shows it again, and refreshSelectStatus skips the counter for documents.
            selectAllLayout.setVisibility(View.GONE);
        } else {
            fileTabView.setVisibility(View.GONE);
            selectAllLayout.setVisibility(View.VISIBLE);
        }
        // Acts as a toggle: it clears every flag when all are selected, otherwise it selects all,
        // and setAllSelect refreshes the counter itself. With an empty list isSelectAll is true,
        // so a tap clears.
        selectAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean selectAll = fileListAdapter.isSelectAll();
                fileListAdapter.setAllSelect(!selectAll);
            }
        });
        // A tab click changes the sub-category and rescans, which also resets every selection
        // because setFileList rebuilds the wrappers.
        fileTabView.setTabClickListener(new FileListTabView.TabClickListener() {
            @Override
            public void onFileTabClick(int tabSubCategory) {
                subCategory = tabSubCategory;
                refreshFileList();
                Map<String, String> params = new HashMap<>();
                // Reports the tab as a 1-based index: the tab equal to FILE_SUB_CATEGORY_START
                // sends "1", and the next one sends "2".
                params.put("type", String.valueOf(tabSubCategory - FileType.FILE_SUB_CATEGORY_START + 1));
                CountUtil.doClick(19, 175, params);
            }
        });
        emptyView = findViewById(R.id.empty_view);
        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        // The adapter must exist before refreshFileList and the click listeners use it.
        fileListAdapter = new FileListAdapter();
        recyclerView.setAdapter(fileListAdapter);
        // The scan result is posted to the main thread, so it runs only after initViews returns,
        // by which time cleanButtonContainer and cleanButton below are assigned.
        refreshFileList();
        cleanButtonContainer = findViewById(R.id.btn_clean_container);
        cleanButton = findViewById(R.id.btn_clean);
        cleanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taken once when the button is pressed; the delete handler in the dialog works on
                // this same list.
                final List<LocalFile> selectedList = fileListAdapter.getSelectedFileList();
                // With nothing selected, only a toast is shown and no dialog opens.
                if (selectedList.isEmpty()) {
                    ToastUtils.showToast(FileListActivity.this, "请选择要删除的文件");
                } else {
                    // The dialog's buttons read cancel and delete, in that order; the first
                    // listener handles cancel and the second handles delete.
                    final Common2Dialog confirmDialog = new Common2Dialog(FileListActivity.this);
                    confirmDialog.setData("删除文件", "选中的文件，删除后不可恢复，是否确认删除",
                            "取消", "删除", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Cancel only closes the dialog and logs an event; selections
                                    // stay as they were.
                                    confirmDialog.dismiss();
                                    Map<String, String> params = new HashMap<>();
                                    params.put("type", String.valueOf(category));
                                    CountUtil.doClick(19, 159, params);
                                }
                            }, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // 删除文件
                                    for (LocalFile file : selectedList) {
                                        // Each selected path goes to FileUtils.deleteDir, and then
                                        // a media-scanner broadcast for the same file URI tells
                                        // the media store to drop its entry.
                                        String filePath = file.document.getPath();
                                        FileUtils.deleteDir(filePath);
                                        // 通知系统更新文件列表,会导致媒体库删除
                                        Uri uri = Uri.fromFile(new File(filePath));
                                        Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
                                        sendBroadcast(scanIntent);
                                    }
                                    // 清理完成，需要刷新界面
                                    recyclerView.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            refreshFileList();
                                        }
                                    }, 1500);
                                    Map<String, String> params = new HashMap<>();
                                    params.put("type", String.valueOf(FileListActivity.this.category));
                                    CountUtil.doClick(19, 158, params);
                                }
                            });
                    confirmDialog.show();
                    Map<String, String> params = new HashMap<>();
                    params.put("type", String.valueOf(FileListActivity.this.category));
                    CountUtil.doShow(19, 157, params);
                }
                // This click event is logged on every press, whether or not any file was selected.
                Map<String, String> params = new HashMap<>();
                params.put("type", String.valueOf(FileListActivity.this.category));
                CountUtil.doClick(19, 162, params);
            }
        });
    }

    /**
     * 刷新文件列表数据
     */
    private void refreshFileList() {
        // The two branches differ only in the scanner call and in whether the select-all row is
        // shown or hidden.
        if (category != FileType.FILE_CATEGORY_DOC) {
            DefaultPoolExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    // Runs on a pool thread and passes the application context to the scanner.
                    final List<Document> documents = FileScanner.scanFiles(FileListActivity.this.getApplicationContext(),
                            category);
                    // View changes must happen on the main thread, so the scanned list is handed
                    // back through the RecyclerView's message queue.
                    recyclerView.post(new Runnable() {
                        @Override
                        public void run() {
                            // setFileList accepts null and treats it as an empty list, so the null
                            // check below decides only the visibility of the views.
                            fileListAdapter.setFileList(documents);
                            if (documents == null || documents.isEmpty()) {
                                emptyView.setVisibility(View.VISIBLE);
                                selectAllLayout.setVisibility(View.GONE);
                                cleanButtonContainer.setVisibility(View.GONE);
                            } else {
                                emptyView.setVisibility(View.GONE);
                                selectAllLayout.setVisibility(View.VISIBLE);
                                cleanButtonContainer.setVisibility(View.VISIBLE);
                                // Called after setFileList, so the counter shows 0 of n and the
                                // button shows the plain label.
                                refreshSelectStatus();
                            }
                        }
                    });
                }
            });
        } else {
            DefaultPoolExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    // Reads the sub-category current when the task runs, which is the value from
                    // the latest tab click.
                    final List<Document> documents = FileScanner.scanSubFiles(FileListActivity.this.getApplicationContext(),
                            subCategory);
                    recyclerView.post(new Runnable() {
                        @Override
                        public void run() {
                            fileListAdapter.setFileList(documents);
                            if (documents == null || documents.isEmpty()) {
                                emptyView.setVisibility(View.VISIBLE);
                                cleanButtonContainer.setVisibility(View.GONE);
                            } else {
                                emptyView.setVisibility(View.GONE);
                                cleanButtonContainer.setVisibility(View.VISIBLE);
                                refreshSelectStatus();
                            }
                        }
                    });
                }
            });
        }
    }

    /**
     * 刷新已经选择的文件状态
     */
    private void refreshSelectStatus() {
        // 刷新全部选中状态
        if (category != FileType.FILE_CATEGORY_DOC) {
            // For example, 3 of 5 selected shows "3/5"; when all are selected, the list size is
            // used for both numbers.
            boolean selectAll = fileListAdapter.isSelectAll();
            selectCountView.setText((selectAll ? fileListAdapter.fileList.size() : fileListAdapter.selectCount) +
                    "/" + fileListAdapter.fileList.size());
            selectAllCheckbox.setImageResource(selectAll ?
                    R.drawable.ic_clean_selected : R.drawable.ic_clean_normal);
        }
        // 刷新清理按钮文本
        if (fileListAdapter.selectCount == 0) {
            cleanButton.setText("清理");
        } else {
            List<LocalFile> selectedFiles = fileListAdapter.getSelectedFileList();
            long totalFileSize = 0;
            if (selectedFiles != null) {
                for (LocalFile file : selectedFiles) {
                    // Sizes are stored as strings and parsed here; for example, 1024 and 2048 sum
                    // to 3072 bytes, which is passed to convertStorage for display.
                    totalFileSize += Long.parseLong(file.document.getSize());
                }
            }
            cleanButton.setText("清理" + StorageUtil.convertStorage(totalFileSize));
        }
    }

    /**
     * 通过文件类型返回标题
     * @param category 文件类型
     * @return 标题
     */
    private String getFileCategoryTitle(int category) {
        switch (category) {
            case FileType.FILE_CATEGORY_VIDEO:
                return "视频";
            case FileType.FILE_CATEGORY_DOC:
                return "文档";
            case FileType.FILE_CATEGORY_AUDIO:
                return "音乐";
            case FileType.FILE_CATEGORY_APK:
                return "安装包";
            case FileType.FILE_CATEGORY_ZIP:
                return "压缩包";
            default:
                return "";
        }
    }

    /**
     * Pairs a scanned Document with the selection flag shown in its row; the flags live here and
     * are lost whenever the list is rebuilt.
     */
    private static class LocalFile {
        private Document document;
        private boolean selected;

        public LocalFile(Document document, boolean selected) {
            this.document = document;
            this.selected = selected;
        }
    }

    /**
     * Caches the row's child views so binding does not search the layout again.
     */
    private static class FileListItemHolder extends RecyclerView.ViewHolder {
        private ImageView iconView;
        private ImageView checkboxView;
        private TextView nameView;
        private TextView infoView;
        private TextView sizeView;

        public FileListItemHolder(@NonNull View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.iv_icon);
            checkboxView = itemView.findViewById(R.id.iv_checkbox);
            nameView = itemView.findViewById(R.id.tv_name);
            infoView = itemView.findViewById(R.id.tv_info);
            sizeView = itemView.findViewById(R.id.tv_size);
        }
    }

    /**
     * An inner class, so it can read the activity's category and call refreshSelectStatus when the
     * selection changes.
     */
    private class FileListAdapter extends RecyclerView.Adapter<FileListItemHolder> {

        /**
         * Never null; setFileList clears and refills this same list instead of replacing it.
         */
        private List<LocalFile> fileList;
        private SimpleDateFormat dateFormat;
        /**
         * Kept in step with the flags by setFileList, setAllSelect and the row checkbox;
         * refreshSelectStatus reads it directly instead of counting the flags.
         */
        private int selectCount;

        public FileListAdapter() {
            this.fileList = new ArrayList<>();
            // Formats each file's added date as year-month-day in the row's info line.
            this.dateFormat = new SimpleDateFormat("yyyy-MM-dd");
            this.selectCount = 0;
        }

        /**
         * 设置文件列表
         *
         * @param fileList 文件列表
         */
        public void setFileList(List<Document> fileList) {
            this.fileList.clear();
            // Reset because every new wrapper starts unselected.
            selectCount = 0;
            if (fileList != null) {
                for (Document document : fileList) {
                    this.fileList.add(new LocalFile(document, false));
                }
            }
            notifyDataSetChanged();
        }

        /**
         * 是否全部选中
         *
         * @return true：全部选中，false：部分选中
         */
        public boolean isSelectAll() {
            // Compares the count with the list size; for an empty list, 0 equals 0, so it returns
            // true.
            return this.selectCount == this.fileList.size();
        }

        /**
         * 全选或全不选
         *
         * @param selected 是否选中
         */
        public void setAllSelect(boolean selected) {
            for (LocalFile file : fileList) {
                file.selected = selected;
            }
            // Sets the count straight to the list size or to 0 instead of counting the flags.
            selectCount = selected ? fileList.size() : 0;
            // Updates the counter and the label first, then redraws every row with its new
            // checkbox state.
            refreshSelectStatus();
            notifyDataSetChanged();
        }

        /**
         * 找到被选中的文件列表
         *
         * @return 被选中的文件列表
         */
        public List<LocalFile> getSelectedFileList() {
            List<LocalFile> result = new ArrayList<>();
            // fileList is never null in this adapter, so the result is empty only when nothing is
            // selected.
            if (fileList != null) {
                for (LocalFile file : fileList) {
                    if (file.selected) {
                        result.add(file);
                    }
                }
            }
            return result;
        }

        @NonNull
        @Override
        public FileListItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(FileListActivity.this).inflate(R.layout.item_view_file_list, parent, false);
            return new FileListItemHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull FileListItemHolder holder, int position) {
            LocalFile localFile = fileList.get(position);
            // Every row gets the same icon, taken from the activity's category and not from the
            // file itself.
            holder.iconView.setImageResource(getFileCategoryIcon(category));
            holder.nameView.setText(localFile.document.getName());
            // getDateAdded is passed to Date as milliseconds since the epoch.
            holder.infoView.setText(dateFormat.format(new Date(localFile.document.getDateAdded())));
            holder.sizeView.setText(StorageUtil.convertStorage(Long.parseLong(localFile.document.getSize())));
            holder.checkboxView.setImageResource(localFile.selected ? R.drawable.ic_clean_selected :
                    R.drawable.ic_clean_normal);
            holder.checkboxView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Flips the flag and moves selectCount with it; the click event is logged only
                    // when a file becomes selected.
                    localFile.selected = !localFile.selected;
                    if (localFile.selected) {
                        selectCount++;
                        Map<String, String> params = new HashMap<>();
                        params.put("type", String.valueOf(category));
                        CountUtil.doClick(19, 161, params);
                    } else {
                        selectCount--;
                    }
                    // Redraws only this row, then updates the counter and the clean button label.
                    notifyItemChanged(position);
                    refreshSelectStatus();
                }
            });
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 打开对应文件
                    Intent intent = new Intent();
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setAction(Intent.ACTION_VIEW);
                    // From Android N on, the file is shared through a FileProvider content URI
                    // with a read grant; older versions get a plain file URI.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        // provide read access to the content Uri
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        Uri fileUri = FileProvider.getUriForFile(holder.itemView.getContext(),
                                "com.sylelix.speed.clean.fileProvider", new File(localFile.document.getPath()));
                        // The Document's MIME type decides which apps can open the intent.
                        intent.setDataAndType(fileUri, localFile.document.getMimeType());
                    } else {
                        intent.setDataAndType(Uri.fromFile(new File(localFile.document.getPath())),
                                localFile.document.getMimeType());
                    }
                    try {
                        // If no app handles the intent, startActivity throws and the catch below
                        // shows a toast instead of crashing.
                        holder.itemView.getContext().startActivity(intent);
                    } catch (Exception e) {
                        ToastUtils.showToast(FileListActivity.this, "无法打开此文件");
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            // Counts every wrapper, whether selected or not.
            return fileList.size();
        }
    }
}
