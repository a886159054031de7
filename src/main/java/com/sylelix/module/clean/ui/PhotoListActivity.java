/*
 * Shows the photos of one media bucket in a four-column grid, lets the user tick photos one by one
 * or all at once, and deletes the ticked ones after a confirmation dialog. The bucket id and
 * display name come from the launching intent. refreshPhotoList scans that bucket on a pool thread
 * and hands the results to the adapter on the UI thread, wrapping each Document in a Photo that
 * carries its selection flag. The adapter owns the list and a running selectedCount, which the
 * select-all toggle, the checkbox icon and the clean button's size label all read. Any change to
 * selection must therefore keep the count in step with the flags.
 */
package com.sylelix.module.clean.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.bumptech.glide.Glide;
import com.gyf.immersionbar.ImmersionBar;
import com.sylelix.lib.bi.CountUtil;
import com.sylelix.lib.thread.DefaultPoolExecutor;
import com.sylelix.lib.utils.ToastUtils;
import com.sylelix.lib.widget.Common2Dialog;
import com.sylelix.lib.widget.ToolbarWidget;
import com.sylelix.mclean.export.router.CleanRouterTable;
import com.sylelix.module.clean.R;
import com.sylelix.module.clean.biz.data.common.FileScanner;
import com.sylelix.module.clean.biz.data.model.Document;
import com.sylelix.module.clean.biz.data.utils.FileUtils;
import com.sylelix.module.clean.biz.data.utils.StorageUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Route(path = CleanRouterTable.ROUTE_PATH_PHOTO_LIST)
public class PhotoListActivity extends AppCompatActivity {

    /**
     * Intent extra keys the caller fills in: the bucket id falls back to 0 when absent, and the
     * display name becomes the toolbar title.
     */
    public static final String KEY_BUCKET_ID = "key_bucket_id";
    public static final String KEY_BUCKET_DISPLAY_NAME = "key_bucket_display_name";

    private long bucketId;
    private String bucketDisplayName;

    private View selectAllView;
    private ImageView selectAllCheckbox;

    private TextView cleanButton;

    private RecyclerView recyclerView;
    private PhotoListAdapter photoListAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_list);

        // The extras are read before initTitleBar because the title is taken from
        // bucketDisplayName.
        bucketId = getIntent().getLongExtra(KEY_BUCKET_ID, 0);
        bucketDisplayName = getIntent().getStringExtra(KEY_BUCKET_DISPLAY_NAME);

        initTitleBar();
        initStatusBar();
        initViews();

        // Reports the page-show analytics event once the views are set up.
        CountUtil.doShow(19, 151);
    }

    private void initTitleBar() {
        ToolbarWidget toolbar = findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(bucketDisplayName);
        toolbar.setTitleColor(getResources().getColor(R.color.white));
        toolbar.setNavigationListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initStatusBar() {
        // Makes the status bar transparent and leaves the navigation bar alone.
        ImmersionBar.with(this)
                .navigationBarEnable(false)
                .barColor(R.color.transparent)
                .init();
    }

    private void initViews() {
        selectAllView = findViewById(R.id.view_select_all);
        selectAllCheckbox = findViewById(R.id.iv_select_all_checkbox);

        selectAllView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toggle reads the adapter's own select-all state rather than the icon, then
                // updates the icon, the adapter flags and the button label in that order.
                boolean isSelectedAll = photoListAdapter.isSelectAll();
                setSelectAllState(!isSelectedAll);
                photoListAdapter.setSelectAll(!isSelectedAll);
                setCleanButtonText();
            }
        });

        cleanButton = findViewById(R.id.btn_clean);
        cleanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With nothing ticked, a toast is shown and no dialog opens; the click event at
                // the end is reported in both cases.
                if (photoListAdapter.getSelectedCount() == 0) {
                    ToastUtils.showToast(PhotoListActivity.this, "请勾选要删除的图片");
                } else {
                    final Common2Dialog cleanDialog = new Common2Dialog(PhotoListActivity.this);
                    cleanDialog.setData("删除文件",
                            "选中的文件，删除后不可恢复，是否确认删除",
                            "取消", "删除",
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Cancel only closes the dialog and reports its click; nothing
                                    // is deleted.
                                    cleanDialog.dismiss();
                                    Map<String, String> event = new HashMap<>();
                                    event.put("type", "1");
                                    CountUtil.doClick(19, 159, event);
                                }
                            }, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Captured before deleting so the code can tell whether the
                                    // whole bucket was chosen, which decides between closing and
                                    // rescanning below.
                                    boolean isSelectAll = photoListAdapter.isSelectAll();
                                    List<Photo> photos = photoListAdapter.getPhotoList();
                                    if (photos != null) {
                                        for (Photo photo : photos) {
                                            if (photo.selected) {
                                                // Each ticked photo is deleted by path, then a
                                                // media-scanner broadcast for the same file asks the
                                                // system media index to update its entry.
                                                FileUtils.deleteDir(photo.document.getPath());
                                                Uri uri = Uri.fromFile(new File(photo.document.getPath()));
                                                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
                                                sendBroadcast(intent);
                                            }
                                        }
                                    }
                                    // If everything was ticked, the screen closes after 1000 ms.
                                    // Otherwise the bucket is rescanned after 1500 ms, which also
                                    // clears selection and resets the button label through
                                    // refreshPhotoList.
                                    if (isSelectAll) {
                                        recyclerView.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                finish();
                                            }
                                        }, 1000);
                                    } else {
                                        recyclerView.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                refreshPhotoList();
                                            }
                                        }, 1500);
                                    }
                                    Map<String, String> event = new HashMap<>();
                                    event.put("type", "1");
                                    CountUtil.doClick(19, 158, event);
                                }
                            });
                    cleanDialog.show();
                    Map<String, String> event = new HashMap<>();
                    event.put("type", "1");
                    CountUtil.doShow(19, 157, event);
                }
                // The clean-button click is reported whether or not the dialog was shown.
                CountUtil.doClick(19, 153);
            }
        });

        recyclerView = findViewById(R.id.recycler_view);
        GridLayoutManager layoutManager = new GridLayoutManager(this, 4);
        recyclerView.setLayoutManager(layoutManager);
        photoListAdapter = new PhotoListAdapter();
        recyclerView.setAdapter(photoListAdapter);

        // First load; the grid stays empty until the background scan posts its result.
        refreshPhotoList();
    }

    /**
     * Changes only the icon; the adapter's flags and count are set separately by the callers.
     */
    private void setSelectAllState(boolean selected) {
        selectAllCheckbox.setImageResource(selected ? R.drawable.ic_clean_selected : R.drawable.ic_clean_normal);
    }

    /**
     * Sums the sizes of ticked photos, parsing each Document size string as a long. For example,
     * two ticked photos of "1048576" and "524288" give 1572864, which StorageUtil.convertStorage
     * formats for the label. A total of 0 shows the plain label with no size.
     */
    private void setCleanButtonText() {
        List<Photo> photoList = photoListAdapter.getPhotoList();
        long capacity = 0;
        if (photoList != null) {
            for (Photo photo : photoList) {
                if (photo.selected) {
                    capacity += Long.parseLong(photo.document.getSize());
                }
            }
        }
        if (capacity == 0) {
            cleanButton.setText("清理");
        } else {
            cleanButton.setText("清理" + StorageUtil.convertStorage(capacity));
        }
    }

    private void refreshPhotoList() {
        // The scan runs on the shared pool executor, and recyclerView.post brings the result back
        // to the UI thread before any view or adapter is touched.
        DefaultPoolExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                final List<Document> documentList = FileScanner.scanPhotos(getApplicationContext(), bucketId);
                recyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        // A null scan result becomes an empty list, so the adapter never receives
                        // null from here.
                        List<Photo> photoList = new ArrayList<>();
                        if (documentList != null) {
                            for (Document document : documentList) {
                                photoList.add(new Photo(document));
                            }
                        }
                        // New Photo objects start unselected and setPhotoList zeroes the count, so
                        // the select-all icon and the label are reset to match.
                        photoListAdapter.setPhotoList(photoList);
                        setSelectAllState(false);
                        setCleanButtonText();
                    }
                });
            }
        });
    }

    /**
     * Pairs a scanned Document with its selection flag; the activity and adapter read and write
     * both fields directly.
     */
    private static class Photo {
        private Document document;
        private boolean selected;

        public Photo(Document document) {
            this.document = document;
            selected = false;
        }
    }

    private static class PhotoViewHolder extends RecyclerView.ViewHolder {
        private ImageView imageView;
        private ImageView checkboxView;

        public PhotoViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.image_view);
            checkboxView = itemView.findViewById(R.id.iv_checkbox);
        }
    }

    private class PhotoListAdapter extends RecyclerView.Adapter<PhotoViewHolder> {

        /**
         * Must always equal the number of photos whose selected flag is true; isSelectAll and the
         * item click logic depend on it.
         */
        private List<Photo> photoList;
        private int selectedCount;

        /**
         * Resets the count on the assumption that the incoming photos are all unselected, as
         * refreshPhotoList creates them.
         */
        public void setPhotoList(List<Photo> photoList) {
            this.photoList = photoList;
            this.selectedCount = 0;
            notifyDataSetChanged();
        }

        public int getSelectedCount() {
            return selectedCount;
        }

        public List<Photo> getPhotoList() {
            return photoList;
        }

        /**
         * Does nothing while no list has been loaded; otherwise it sets every flag and makes the
         * count either the full size or 0.
         */
        public void setSelectAll(boolean selectAll) {
            if (photoList != null) {
                for (Photo photo : photoList) {
                    photo.selected = selectAll;
                }
                selectedCount = selectAll ? photoList.size() : 0;
                notifyDataSetChanged();
            }
        }

        public boolean isSelectAll() {
            // An empty list never counts as fully selected.
            return getItemCount() > 0 && selectedCount == getItemCount();
        }

        @Override
        public PhotoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(PhotoListActivity.this).inflate(R.layout.item_photo_list, parent, false);
            return new PhotoViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(PhotoViewHolder holder, final int position) {
            final Photo photo = photoList.get(position);
            // The icon is redrawn from the flag on every bind, so recycled views never show
            // another item's state.
            holder.checkboxView.setImageResource(photo.selected ? R.drawable.ic_clean_selected : R.drawable.ic_clean_normal);

            // Glide loads the image straight from the file path into the cell.
            Glide.with(holder.imageView).load(new File(photo.document.getPath())).into(holder.imageView);

            // The listener captures this bind's photo and position; rebinding the holder replaces
            // it.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Toggling adjusts selectedCount by one; a new tick also reports a click
                    // event.
                    photo.selected = !photo.selected;
                    if (photo.selected) {
                        selectedCount++;
                        CountUtil.doClick(19, 152);
                    } else {
                        selectedCount--;
                    }

                    // When the count reaches the list size, the select-all icon turns on, and it
                    // turns off otherwise. Only this cell is redrawn, then the size label is
                    // recomputed.
                    if (selectedCount == photoList.size()) {
                        setSelectAllState(true);
                    } else {
                        setSelectAllState(false);
                    }
                    notifyItemChanged(position);
                    setCleanButtonText();
                }
            });
        }

        @Override
        public int getItemCount() {
            return photoList == null ? 0 : photoList.size();
        }
    }
}
