/*
 * Loads the device's video list through the activity's LoaderManager and reports it to an
 * OnScanActionListener. load signals the start and calls initLoader. The CursorLoader from
 * onCreateLoader queries external video media newest first, and onLoadFinished turns each row into
 * a VideoData, collects them in one reused list and passes that list to onScanFinish.
 */
package com.sylelix.module.clean.biz.data.common;

import android.app.Activity;
import android.app.LoaderManager;
import android.content.CursorLoader;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;

import com.sylelix.module.clean.biz.data.callback.OnScanActionListener;
import com.sylelix.module.clean.biz.data.model.VideoData;

import java.util.ArrayList;

public class VideoLoader {
    private ArrayList<VideoData> mVideoList;
    private Activity mActivity;
    private OnScanActionListener mScanListener;

    public VideoLoader(Activity activity, OnScanActionListener listener) {
        mActivity = activity;
        mScanListener = listener;
    }

    /**
     * onLoadFinished reads columns by their index in this array, so reordering it changes which
     * value lands in each VideoData field. Index 2 is also the sort column.
     */
    private static final String[] VIDEO_PROJECTION = {
            MediaStore.Video.VideoColumns.DATA,
            MediaStore.Video.VideoColumns.DISPLAY_NAME,
            MediaStore.Video.VideoColumns.DATE_ADDED,
            MediaStore.Video.VideoColumns._ID,
            MediaStore.Video.VideoColumns.MINI_THUMB_MAGIC,
            MediaStore.Video.VideoColumns.BUCKET_DISPLAY_NAME,
            MediaStore.Video.VideoColumns.SIZE,
            MediaStore.Video.VideoColumns.DURATION
    };

    /**
     * 加载视频
     */
    public void load() {
        if(mScanListener!=null){
            mScanListener.onScanStart(mActivity);
        }
        // initLoader reuses an existing loader with the same id in this activity, in which case
        // onCreateLoader is not called again and the last result can be delivered at once.
        mActivity.getLoaderManager().initLoader(LoaderConstants.LOADER_MANAGER_VIDEO,null,mLoaderCallbacks);
    }



    private LoaderManager.LoaderCallbacks<Cursor> mLoaderCallbacks = new LoaderManager.LoaderCallbacks<Cursor>() {
        @Override
        public Loader<Cursor> onCreateLoader(int id, Bundle args) {
            return new CursorLoader(mActivity, MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                    VIDEO_PROJECTION, null, null,
                    VIDEO_PROJECTION[2] + " DESC");
        }

        @Override
        public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
            // The same list object is cleared and refilled on each load, so a listener that kept
            // the earlier list sees its contents replaced.
            if(mVideoList==null){
                mVideoList = new ArrayList<>();
            }else{
                mVideoList.clear();
            }
            // A null or empty cursor still reaches onScanFinish, with an empty list.
            if (data != null && data.getCount()>0) {
                data.moveToFirst();
                do {
                    //path
                    String path = data.getString(data.getColumnIndexOrThrow(VIDEO_PROJECTION[0]));
                    //Name
                    String name = data.getString(data.getColumnIndexOrThrow(VIDEO_PROJECTION[1]));
                    //Date
                    long date = data.getLong(data.getColumnIndexOrThrow(VIDEO_PROJECTION[2]));
                    //id
                    int id = data.getInt(data.getColumnIndexOrThrow(VIDEO_PROJECTION[3]));
                    //thumb
                    String thumbPath = data.getString(data.getColumnIndexOrThrow(VIDEO_PROJECTION[4]));
                    //folder name
                    String folderName = data.getString(data.getColumnIndexOrThrow(VIDEO_PROJECTION[5]));
                    //size
                    long size = data.getLong(data.getColumnIndexOrThrow(VIDEO_PROJECTION[6]));
                    //duration
                    long duration = data.getLong(data.getColumnIndexOrThrow(VIDEO_PROJECTION[7]));
                    // A failure while building one VideoData is printed and that row is skipped,
                    // and the remaining rows still load.
                    try {
                        VideoData info = new VideoData();
                        info.setPath(path);
                        info.setName(name);
                        info.setDate(date);
                        info.setId(id);
                        info.setThumbPath(thumbPath);
                        info.setFolderName(folderName);
                        info.setSize(size);
                        info.setDuration(duration);
                        mVideoList.add(info);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } while (data.moveToNext());
            }

            if(mScanListener!=null){
                mScanListener.onScanFinish(mActivity,mVideoList);
            }

        }

        @Override
        public void onLoaderReset(Loader<Cursor> loader) {

        }
    };
}
