/*
 * Robolectric tests of the WeChat and QQ clean screen: each test makes cache files on emulated
 * external storage, opens the screen through the navigation helper, and reads the list rows, the
 * sizes and the button text back through Phone. The rows helper binds every adapter position into
 * a fresh holder, and tap clicks one row's checkbox the same way, so both read the adapter's own
 * state rather than what has been laid out. Setup gives the app readable, mounted external storage
 * and registers the shared event recorder on the default EventBus. Teardown unregisters it, so
 * events from one test don't reach the next.
 */
package com.sylelix.module.clean.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.sylelix.ad.ui.AdInVideoBaseActivity;
import com.sylelix.lib.bi.ConfigUtil;
import com.sylelix.lib.widget.ToolbarWidget;
import com.sylelix.mclean.export.CleanServiceUtil;
import com.sylelix.module.clean.R;
import com.sylelix.speed.RunningApp;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CleanAppTest {

    /**
     * Prefix shared by four of the WeChat files; a 32-hex-digit folder name sits between MicroMsg
     * and the category folders.
     */
    private static final String WX = "tencent/MicroMsg/0123456789abcdef0123456789abcdef/";

    @Rule
    public RunningApp app = new RunningApp();

    /**
     * Collects the events the screen posts on the default EventBus, so a test can compare them as
     * a list of names.
     */
    private final Phone.Events events = new Phone.Events();

    @Before
    public void phone() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        EventBus.getDefault().register(events);
    }

    @After
    public void stopListening() {
        EventBus.getDefault().unregister(events);
    }

    /** The scan's rows as the list binds them: title (or the empty entry's title) and its size note. */
    private static List<String> rows(View screen) {
        // The bound holder's views are read instead of the list's children, so every position is
        // read even when the list has not been laid out.
        RecyclerView list = screen.findViewById(R.id.recycler_view);
        RecyclerView.Adapter adapter = list.getAdapter();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // Every position is created as view type 0.
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, 0);
            adapter.bindViewHolder(holder, i);
            View row = holder.itemView;
            // Each bound row shows either tv_title or tv_title2; the visible one is read, then a
            // space, then the size note.
            rows.add(Phone.text(row, row.findViewById(R.id.tv_title).getVisibility() == View.VISIBLE ? R.id.tv_title : R.id.tv_title2) + " " + Phone.text(row, R.id.tv_msg));
        }
        return rows;
    }

    private static void tap(View screen, int row) {
        RecyclerView list = screen.findViewById(R.id.recycler_view);
        // Clicking the checkbox on a detached holder still reaches the adapter's selection,
        // because the holder was bound to that position.
        RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, 0);
        list.getAdapter().bindViewHolder(holder, row);
        holder.itemView.findViewById(R.id.iv_checkbox).performClick();
    }

    private static View open() {
        View screen = Phone.open(CleanAppActivity.class).getWindow().getDecorView();
        // The top view appearing marks the end of the scan, so the assertions after open() see the
        // finished result.
        Phone.until(() -> Phone.shown(screen, R.id.clean_top_view));
        return screen;
    }

    @Test
    public void weChatCleanListsTheCacheBySizeAndCleansTheCheckedAfterTheVideo() throws Exception {
        Phone.install("com.tencent.mm", "WeChat");
        File image = Phone.file(WX + "image2/ab/1.jpg", 4000);
        File voice = Phone.file(WX + "voice2/2.amr", 300);
        File video = Phone.file(WX + "video/3.mp4", 20000);
        File emoji = Phone.file(WX + "emoji/4", 60);
        File download = Phone.file("tencent/MicroMsg/Download/5.doc", 1000);
        File cache = Phone.file("Android/data/com.tencent.mm/cache/6.bin", 2000);

        CleanServiceUtil.navigateWxClean();
        View screen = open();
        assertEquals("微信清理", ((ToolbarWidget) screen.findViewById(R.id.tool_bar)).getTitle().toString());
        // The total is every file made above: 4000 + 300 + 20000 + 60 + 1000 + 2000 = 27360 bytes,
        // and 27360 / 1024 = 26.7KB.
        assertEquals("26.7KB", Phone.text(screen, R.id.tv_title));
        // Rows come largest first: 20000 bytes gives 19.5KB, 4000 gives 3.9KB, the Android/data
        // cache's 2000 gives 2.0KB, then the Download file, the voice file and the emoji file in
        // bytes.
        assertEquals(List.of("视频缓存 已选19.5KB", "图片缓存 已选3.9KB", "其他缓存 已选2.0KB", "文件缓存 已选1000B",
                "音频缓存 已选300B", "表情缓存 已选60B"), rows(screen));
        assertEquals("一键清理 26.7KB", Phone.text(screen, R.id.btn_clean));
        // Rows 1 and 4 are the image and voice rows, so unchecking them takes off 4300 bytes:
        // 23060 / 1024 = 22.5KB.
        tap(screen, 1);
        tap(screen, 4);
        assertEquals("图片缓存 未选3.9KB", rows(screen).get(1));
        assertEquals("一键清理 22.5KB", Phone.text(screen, R.id.btn_clean));

        screen.findViewById(R.id.btn_clean).performClick();
        // The click alone deletes nothing; the video file is still there until the ad activity has
        // run.
        assertTrue(video.exists());
        // The activity is built from the intent the screen actually started; the deletion and the
        // posted event only follow once it is set up.
        Robolectric.buildActivity(AdInVideoBaseActivity.class, RunningApp.awaitStarted(AdInVideoBaseActivity.class)).setup();
        Phone.until(() -> !events.isEmpty());
        // Only the four still-checked categories are deleted; the unchecked image and voice files
        // stay.
        assertFalse(video.exists() || cache.exists() || download.exists() || emoji.exists());
        assertTrue(image.exists() && voice.exists());
        assertEquals("清理完成", Phone.text(screen, R.id.tv_title));
        assertEquals("已成功清理 22.5KB 垃圾", Phone.text(screen, R.id.tv_subtitle));
        assertTrue(Phone.shown(screen, R.id.clean_module_guide));
        assertEquals(List.of("WECHAT_CLEAN"), events);
        ViewGroup tasks = screen.findViewById(R.id.recommendTaskContainer);
        // Recommended tasks are added after the result shows, so the test waits for the container
        // to fill.
        Phone.until(() -> tasks.getChildCount() > 0);
    }

    @Test
    public void qqCleanInVerifyModeCleansAtOnce() throws Exception {
        // With audit mode set to "1" the clean runs at the click, with no video step before the
        // files go.
        ConfigUtil.appKeyMap.put("auditMode", "1");
        File received = Phone.file("tencent/QQfile_recv/a.pdf", 5000);
        File log = Phone.file("tencent/msflogs/b.log", 700);

        CleanServiceUtil.navigateQqClean();
        View screen = open();
        assertEquals("QQ清理", ((ToolbarWidget) screen.findViewById(R.id.tool_bar)).getTitle().toString());
        // Categories with files come first by size (5000 bytes gives 4.9KB, then 700B); the four
        // empty ones follow.
        assertEquals(List.of("文件缓存 已选4.9KB", "其他缓存 已选700B", "图片缓存 未发现", "音频缓存 未发现", "视频缓存 未发现",
                "表情缓存 未发现"), rows(screen));

        screen.findViewById(R.id.btn_clean).performClick();
        assertFalse(received.exists() || log.exists());
        // 5000 + 700 = 5700 bytes, and 5700 / 1024 = 5.6KB.
        assertEquals("已成功清理 5.6KB 垃圾", Phone.text(screen, R.id.tv_subtitle));
        assertEquals(List.of("QQ_CLEAN"), events);
        // In this flow the recommended tasks are not shown at all.
        assertFalse(Phone.shown(screen, R.id.recommendTaskContainer));
    }

    @Test
    public void nothingFoundNeedsNoClean() {
        CleanServiceUtil.navigateWxClean();
        View screen = open();
        // With no files made, the scan finds nothing, so the screen shows its good-state title and
        // hides the clean button.
        assertEquals("状态良好", Phone.text(screen, R.id.tv_title));
        assertEquals("无需清理", Phone.text(screen, R.id.tv_subtitle));
        assertFalse(Phone.shown(screen, R.id.btn_clean));
        assertTrue(Phone.shown(screen, R.id.clean_module_guide));
    }
}
