/*
 * Robolectric tests of the device trash screen in its four entry modes: deep clean, full storage,
 * immediate clean and quick clean. Each test opens the screen through the navigation helper, waits
 * for the view under test, and checks which of its files exist afterwards and which events were
 * posted. The immediate-clean test first runs the clean service's own scan through ARouter, so the
 * later screen cleans what that scan found. Setup and teardown register and unregister the event
 * recorder around each test.
 */
package com.sylelix.module.clean.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.sylelix.ad.ui.AdInVideoBaseActivity;
import com.sylelix.lib.base.service.CleanService;
import com.sylelix.lib.bi.ConfigUtil;
import com.sylelix.lib.widget.ToolbarWidget;
import com.sylelix.mclean.export.CleanServiceUtil;
import com.sylelix.module.clean.R;
import com.sylelix.speed.RunningApp;

import java.io.File;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class CleanTrashTest {

    @Rule
    public RunningApp app = new RunningApp();

    private final Phone.Events events = new Phone.Events();

    @Before
    public void listen() {
        EventBus.getDefault().register(events);
    }

    @After
    public void stopListening() {
        EventBus.getDefault().unregister(events);
    }

    @Test
    public void deepCleanListsJunkAndCleansTheSelectedAfterTheVideo() throws Exception {
        Phone.install("com.example.game", "Game");
        File cache = Phone.file("Android/data/com.example.game/cache/img/a.bin", 3000);
        File apk = Phone.file("Download/old.apk", 700);
        // The app's own cache and the cache of a package that is not installed are made only to
        // check that neither is counted nor deleted.
        File own = Phone.file("Android/data/" + Phone.app().getPackageName() + "/cache/b.bin", 50);
        File leftover = Phone.file("Android/data/com.example.gone/cache/c.bin", 90);

        CleanServiceUtil.navigateCleanTrash();
        CleanTrashActivity screen = Phone.open(CleanTrashActivity.class);
        View root = screen.findViewById(R.id.container);
        Phone.until(() -> Phone.shown(root, R.id.btn_clean));
        // app caches of installed apps and leftover APKs: 3000 + 700 bytes
        assertEquals("3.6KB", Phone.text(root.findViewById(R.id.scan_result_view), R.id.tv_title));
        RecyclerView list = root.findViewById(R.id.recycler_view);
        // Four adapter items: the game's cache at position 1 and the APK at position 3.
        assertEquals(4, list.getAdapter().getItemCount());
        assertEquals("Game", Phone.text(list.findViewHolderForAdapterPosition(1).itemView, R.id.tv_name));
        assertEquals("old.apk", Phone.text(list.findViewHolderForAdapterPosition(3).itemView, R.id.tv_name));

        // Deselecting the APK leaves only the game's 3000 bytes to clean.
        list.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.iv_select).performClick();
        root.findViewById(R.id.btn_clean).performClick();
        // The selected cache is gone right after the click, before the video has run; only the
        // result screen waits for it.
        assertFalse(cache.exists());
        assertTrue(apk.exists());
        assertTrue(own.exists());
        assertTrue(leftover.exists());

        // the clean finishes once the reward video has been watched and closed
        Robolectric.buildActivity(AdInVideoBaseActivity.class, RunningApp.awaitStarted(AdInVideoBaseActivity.class)).setup();
        Phone.until(() -> Phone.shown(root, R.id.tv_clean_trash_success_title));
        // 3000 / 1024 = 2.93, shown as 2.9KB.
        assertEquals("已成功清理了2.9KB垃圾", Phone.text(root, R.id.tv_clean_trash_success_title));
        // Both events arrive, in this order, from one clean.
        assertEquals(List.of("trash", "D_DEVICE_CLEAN"), events);
        // the recommended tasks come in below
        ViewGroup tasks = root.findViewById(R.id.recommendTaskContainer);
        Phone.until(() -> tasks.getChildCount() > 0);
    }

    @Test
    public void fullStorageShowsAmpleSpaceAndImmediateCleanCleansWhatTheServiceFound() throws Exception {
        CleanServiceUtil.navigateFullStorage();
        View full = Phone.open(CleanTrashActivity.class).findViewById(R.id.container);
        // The full-storage entry shows the ample-space title and hides the app list.
        assertEquals("手机空间充足", Phone.text(full.findViewById(R.id.scan_result_view), R.id.tv_title));
        assertFalse(Phone.shown(full, R.id.app_list_lay));

        Phone.install("com.example.game", "Game");
        File cache = Phone.file("Android/data/com.example.game/cache/a.bin", 5000);
        CleanService service = (CleanService) ARouter.getInstance().build("/clean/clean").navigation();
        // A one-element array, so the lambda can write the size it reports; -1 marks no report
        // yet.
        long[] found = {-1};
        service.scanTrash(size -> found[0] = size);
        // Waits until the service has reported exactly the 5000-byte cache.
        RunningApp.waitFor(() -> found[0] == 5000);

        CleanServiceUtil.navigateImmediateCleanTrash();
        View clean = Phone.open(CleanTrashActivity.class).findViewById(R.id.container);
        // The immediate clean deletes the file as the screen opens, with no selection or button
        // tap.
        assertFalse(cache.exists());
        Phone.until(() -> Phone.shown(clean, R.id.tv_clean_trash_success_title));
        // 5000 / 1024 = 4.88, shown as 4.9KB.
        assertEquals("已成功清理了4.9KB垃圾", Phone.text(clean, R.id.tv_clean_trash_success_title));
        assertEquals(List.of("trash", "D_DEVICE_CLEAN"), events);
    }

    @Test
    public void quickCleanShowsTheGivenSizeAndInVerifyModeCleansWithoutTheVideo() throws Exception {
        ConfigUtil.appKeyMap.put("auditMode", "1");
        Phone.install("com.example.game", "Game");
        Phone.file("Android/data/com.example.game/cache/a.bin", 2048);

        // The size passed in is what the header shows (50 * 1024 * 1024 bytes gives 50.0MB), not
        // the 2048 bytes on disk.
        CleanServiceUtil.navigateQuickCleanTrashDetail(50L * 1024 * 1024);
        CleanTrashActivity screen = Phone.open(CleanTrashActivity.class);
        assertEquals("快速清理", ((ToolbarWidget) screen.findViewById(R.id.tool_bar)).getTitle().toString());
        View root = screen.findViewById(R.id.container);
        Phone.until(() -> Phone.shown(root, R.id.btn_clean));
        assertEquals("50.0MB", Phone.text(root.findViewById(R.id.scan_result_view), R.id.tv_title));

        root.findViewById(R.id.btn_clean).performClick();
        Phone.until(() -> Phone.shown(root, R.id.tv_clean_trash_success_title));
        // The result counts what was really deleted: 2048 bytes gives 2.0KB.
        assertEquals("已成功清理了2.0KB垃圾", Phone.text(root, R.id.tv_clean_trash_success_title));
        // In audit mode no further activity is started, so no video comes before the result.
        assertEquals(null, Shadows.shadowOf(screen).getNextStartedActivity());
    }
}
