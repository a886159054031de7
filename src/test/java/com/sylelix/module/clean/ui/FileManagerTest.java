/*
 * Robolectric tests of the file manager screen: the storage usage header, the size of each file
 * category read from the Media provider, and the list of large files with one-button deletion. The
 * first test fakes storage statistics and media rows, deletes the large files, then pauses and
 * resumes the screen so the categories are read again after Media has dropped the deleted rows.
 * The second test stores a scan time of now with no saved list and checks that the screen goes
 * straight to the finished state. Both build the activity from the intent the navigation helper
 * started.
 */
package com.sylelix.module.clean.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sylelix.lib.utils.KVStorage;
import com.sylelix.mclean.export.CleanServiceUtil;
import com.sylelix.module.clean.R;
import com.sylelix.speed.RunningApp;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FileManagerTest {

    private static final long MB = 1024 * 1024;

    @Rule
    public RunningApp app = new RunningApp();

    @Test
    public void fileManagerShowsStorageCategorySizesAndDeletesTheLargeFiles() throws Exception {
        // 1000 blocks with 100 free and 100 available, so 900 of 1000 are used: 90%.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1000, 100, 100);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Media media = Media.install();
        media.add("DCIM/Camera/a.jpg", "image/jpeg", 300);
        // Only this file and the 12MB backup are over 10MB, so only they go into the large-file
        // list.
        File movie = media.add("Movies/trip.mp4", "video/mp4", 25 * MB);
        media.add("Music/song.mp3", "audio/mpeg", 2048);
        media.add("Documents/plan.pdf", "application/pdf", 1024);
        media.add("Download/old.apk", "application/vnd.android.package-archive", 512);
        File backup = media.add("Download/backup.zip", "application/zip", 12 * MB);

        CleanServiceUtil.navigateFileManager();
        ActivityController<FileManagerActivity> controller = Robolectric.buildActivity(FileManagerActivity.class,
                Phone.started(FileManagerActivity.class)).setup();
        FileManagerActivity screen = controller.get();
        View top = screen.findViewById(R.id.top_view);
        assertEquals("90%", Phone.text(top, R.id.tv_space_percent));
        assertEquals("手机空间不足", Phone.text(top, R.id.tv_space_info));
        // Category sizes arrive asynchronously, so the test waits for the archive total before
        // reading the rest.
        Phone.until(() -> Phone.text(screen.findViewById(R.id.zip_category), R.id.tv_size).equals("12.0MB"));
        assertEquals("300B", Phone.text(screen.findViewById(R.id.photo_category), R.id.tv_size));
        assertEquals("25.0MB", Phone.text(screen.findViewById(R.id.video_category), R.id.tv_size));
        assertEquals("2.0KB", Phone.text(screen.findViewById(R.id.audio_category), R.id.tv_size));
        assertEquals("1.0KB", Phone.text(screen.findViewById(R.id.doc_category), R.id.tv_size));
        assertEquals("512B", Phone.text(screen.findViewById(R.id.apk_category), R.id.tv_size));

        // the files over 10 MB, largest first, all selected
        RecyclerView list = screen.findViewById(R.id.recycler_view);
        // Two large files, largest first: 25MB, then 12MB.
        Phone.until(() -> list.getAdapter().getItemCount() == 2);
        assertEquals("trip.mp4", Phone.text(list.getChildAt(0), R.id.tv_name));
        assertEquals("已选12.0MB", Phone.text(list.getChildAt(1), R.id.tv_size));
        // 25MB + 12MB = 37.0MB, all selected.
        assertEquals("一键清理 37.0MB文件", ((TextView) screen.findViewById(R.id.btn_clean)).getText().toString());

        screen.findViewById(R.id.btn_clean).performClick();
        assertFalse(movie.exists());
        assertFalse(backup.exists());
        // After the deletion the screen shows its finished state and a toast.
        Phone.until(() -> Phone.shown(screen.getWindow().getDecorView(), R.id.tv_task_finish));
        assertEquals("今日垃圾大文件已经清理完成", ShadowToast.getTextOfLatestToast());
        // the media store has forgotten them when the screen shows again
        controller.pause().resume();
        Phone.until(() -> Phone.text(screen.findViewById(R.id.video_category), R.id.tv_size).equals("0B"));
    }

    @Test
    public void aScanOfTodayWithoutItsSavedListShowsNoLargeFiles() {
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1000, 100, 100);
        // A scan time of now, with no list saved beside it, makes the screen treat today's scan as
        // done and empty.
        KVStorage.getDefault().saveLong("key_last_file_scan_time", System.currentTimeMillis());

        CleanServiceUtil.navigateFileManager();
        FileManagerActivity screen = Robolectric.buildActivity(FileManagerActivity.class,
                Phone.started(FileManagerActivity.class)).setup().get();
        Phone.until(() -> Phone.shown(screen.getWindow().getDecorView(), R.id.tv_task_finish));
        // With nothing to clean, the button shows its label without a size.
        assertEquals("一键清理", ((TextView) screen.findViewById(R.id.btn_clean)).getText().toString());
    }
}
