/*
 * Lists the device's photo albums and opens the photo list of the album tapped. Every onResume
 * rescans on a background executor, sorts the albums by display name and posts the list back to
 * the main thread. There the adapter receives the list, and either the list or the empty view is
 * shown. The adapter holds no list until the first scan returns, so it shows no rows before then.
 */
package com.sylelix.module.clean.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.bumptech.glide.Glide;
import com.gyf.immersionbar.ImmersionBar;
import com.sylelix.lib.bi.CountUtil;
import com.sylelix.lib.thread.DefaultPoolExecutor;
import com.sylelix.lib.widget.ToolbarWidget;
import com.sylelix.mclean.export.CleanServiceUtil;
import com.sylelix.mclean.export.router.CleanRouterTable;
import com.sylelix.module.clean.R;
import com.sylelix.module.clean.biz.data.common.FileScanner;
import com.sylelix.module.clean.biz.data.model.PhotoAlbum;
import com.sylelix.module.clean.biz.data.utils.StorageUtil;

import java.io.File;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

@Route(path = CleanRouterTable.ROUTE_PATH_PHOTO_ALBUM)
public class PhotoAlbumActivity extends AppCompatActivity {
    private RecyclerView recyclerView;
    private AlbumAdapter albumAdapter;
    private View emptyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_album);
        initTitleBar();
        initStatusBar();
        initView();
        CountUtil.doShow(19,149);
    }

    private void initTitleBar() {
        ToolbarWidget toolBar = findViewById(R.id.tool_bar);
        setSupportActionBar(toolBar);
        getSupportActionBar().setTitle("图片");
        toolBar.setTitleColor(getResources().getColor(R.color.white));
        toolBar.setNavigationListener(new View.OnClickListener() {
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

    private void initView() {
        emptyView = findViewById(R.id.empty_view);
        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        albumAdapter = new AlbumAdapter();
        recyclerView.setAdapter(albumAdapter);
    }

    /**
     * Rescans on every return, so albums changed while the user was in the photo list appear when
     * they come back.
     */
    @Override
    protected void onResume() {
        super.onResume();
        refreshPhotoAlbum();
    }

    private void refreshPhotoAlbum() {
        DefaultPoolExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                final List<PhotoAlbum> photoAlbumList = FileScanner.scanPhotoAlbums(getApplicationContext());
                // Albums with a null name sort before named ones. Named albums are ordered by
                // String.compareTo, which is case-sensitive, so "Zoo" comes before "apple".
                Collections.sort(photoAlbumList, new Comparator<PhotoAlbum>() {
                    @Override
                    public int compare(PhotoAlbum o1, PhotoAlbum o2) {
                        if (o1.bucketDisplayName != null) {
                            if (o2.bucketDisplayName == null) {
                                return 1;
                            } else {
                                return o1.bucketDisplayName.compareTo(o2.bucketDisplayName);
                            }
                        } else {
                            return -1;
                        }
                    }
                });
                // The adapter and views are touched only inside this post, because the scan and
                // sort run on a pool thread and RecyclerView must be updated on the main thread.
                recyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        albumAdapter.setAlbumList(photoAlbumList);
                        // An empty result hides the list and shows the empty view, and a non-empty
                        // one does the reverse, so repeated refreshes can switch back and forth.
                        if (photoAlbumList == null || photoAlbumList.isEmpty()) {
                            emptyView.setVisibility(View.VISIBLE);
                            recyclerView.setVisibility(View.GONE);
                        } else {
                            emptyView.setVisibility(View.GONE);
                            recyclerView.setVisibility(View.VISIBLE);
                        }
                    }
                });
            }
        });
        Log.d("photoalbum", "ssss");
    }

    /**
     * Binds albums to rows. setAlbumList replaces the list whole and redraws every row. The list
     * stays null until the first scan, and getItemCount reports 0 in that case.
     */
    private class AlbumAdapter extends RecyclerView.Adapter<AlbumViewHolder> {
        private List<PhotoAlbum> albumList;

        public void setAlbumList(List<PhotoAlbum> albumList) {
            this.albumList = albumList;
            notifyDataSetChanged();
        }

        @Override
        public AlbumViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View itemView = inflater.inflate(R.layout.item_photo_album, parent, false);
            return new AlbumViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(AlbumViewHolder holder, int position) {
            final PhotoAlbum photoAlbum = albumList.get(position);

            // Glide loads the cover from its file path into the row's image view. Rows are
            // recycled, and the into call replaces any earlier load aimed at that view.
            Glide.with(holder.coverView)
                    .load(new File(photoAlbum.coverImagePath))
                    .into(holder.coverView);
            // Albums whose name is null or empty get a fixed fallback label, while the click below
            // still passes the raw name, which may be null.
            holder.nameView.setText(TextUtils.isEmpty(photoAlbum.bucketDisplayName) ? "手机相册" : photoAlbum.bucketDisplayName);
            holder.countView.setText(photoAlbum.photoCount + "张");
            holder.sizeView.setText(StorageUtil.convertStorage(photoAlbum.totalSize));

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // bucketId picks the album the photo list shows, and the click also records an
                    // event.
                    CleanServiceUtil.navigatePhotoList(photoAlbum.bucketId, photoAlbum.bucketDisplayName);
                    CountUtil.doClick(19, 150);
                }
            });
        }

        @Override
        public int getItemCount() {
            return albumList != null ? albumList.size() : 0;
        }
    }

    /**
     * Static, so holders keep no reference to the activity. The four views are looked up once per
     * row here instead of on every bind.
     */
    private static class AlbumViewHolder extends RecyclerView.ViewHolder {
        private ImageView coverView;
        private TextView nameView;
        private TextView countView;
        private TextView sizeView;

        public AlbumViewHolder(View itemView) {
            super(itemView);
            coverView = itemView.findViewById(R.id.iv_cover);
            nameView = itemView.findViewById(R.id.tv_name);
            countView = itemView.findViewById(R.id.tv_count);
            sizeView = itemView.findViewById(R.id.tv_size);
        }
    }
}
