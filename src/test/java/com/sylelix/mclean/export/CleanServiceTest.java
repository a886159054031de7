/*
 * Tests the clean service obtained from ARouter at /clean/clean against files and storage
 * statistics placed on the emulated phone, and the BaseServiceUtil shortcuts that record usage
 * times. The RunningApp rule sets the application up for each test. Scanning reports its total to
 * a callback on the main thread; cleaning returns the bytes it freed.
 */
package com.sylelix.mclean.export;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.os.Looper;

import com.alibaba.android.arouter.launcher.ARouter;
import com.sylelix.lib.base.router.BaseServiceUtil;
import com.sylelix.lib.base.service.CleanService;
import com.sylelix.lib.utils.KVStorage;
import com.sylelix.module.clean.biz.data.utils.FileUtils;
import com.sylelix.module.clean.ui.Phone;
import com.sylelix.speed.RunningApp;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;

@RunWith(RobolectricTestRunner.class)
public class CleanServiceTest {

    @Rule
    public RunningApp app = new RunningApp();

    @Test
    public void scanReportsAppCachesAndApksOnceAndCleanDeletesThem() throws IOException {
        // Installing Game makes its Android/data folder count as an installed app's cache.
        Phone.install("com.example.game", "Game");
        File cache = Phone.file("Android/data/com.example.game/cache/img/a.bin", 3000);
        File apk = Phone.file("Download/old.apk", 700);
        File own = Phone.file("Android/data/" + RuntimeEnvironment.getApplication().getPackageName() + "/cache/b.bin", 50);
        // Only the game cache (3000) and the APK (700) should count; the host app's own cache and
        // the folder of an uninstalled package stay.
        File leftover = Phone.file("Android/data/com.example.gone/cache/c.bin", 90);

        CleanService service = (CleanService) ARouter.getInstance().build("/clean/clean").navigation();
        List<Long> reports = new ArrayList<>();
        service.scanTrash(size -> {
            // The callback must run on the main thread.
            assertTrue(Looper.myLooper() == Looper.getMainLooper());
            reports.add(size);
        });
        RunningApp.waitFor(() -> !reports.isEmpty());
        // Idling the main looper after the first report delivers any later ones, so a
        // single-element list shows the total is reported once.
        ShadowLooper.idleMainLooper();
        assertEquals(List.of(3700L), reports);

        // cleanTrash returns the bytes freed, the same 3700.
        assertEquals(3700L, service.cleanTrash());
        assertFalse(cache.exists());
        assertFalse(apk.exists());
        assertTrue(own.exists());
        assertTrue(leftover.exists());
    }

    @Test
    public void storageInfoComesFromThePhoneStorage() {
        // 1000 blocks of 4 KB, 250 of them free
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1000, 250, 250);
        CleanService service = (CleanService) ARouter.getInstance().build("/clean/clean").navigation();
        // 750 of 1000 blocks are in use, 75 percent.
        assertEquals(75, service.getStorageUsedPercent());
        // 250 blocks of 4096 bytes are 1,024,000 bytes, exactly 1000 KB.
        assertEquals("1000KB", FileUtils.getStorageInfo().getFreeSize());
        // 4,096,000 bytes / 1,048,576 = 3.906, shown to one decimal as 3.9MB.
        assertEquals("3.9MB", FileUtils.getStorageInfo().getTotalSize());
    }

    @Test
    public void baseServiceOpensCleanAndSpeedUp() {
        BaseServiceUtil.navigateCleanService().navigateCleanTrash();
        BaseServiceUtil.navigateCleanService().navigateSpeedUp();
        // Each navigation writes a positive value under its own use-time key.
        assertTrue(KVStorage.getDefault().getLong("key_use_time_deep_clean", 0L) > 0);
        assertTrue(KVStorage.getDefault().getLong("key_use_time_speedup", 0L) > 0);
    }
}
