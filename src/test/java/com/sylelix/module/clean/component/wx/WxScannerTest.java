/*
 * Tests scanWxTrash over files under tencent/MicroMsg on emulated external storage: per-account
 * folders, the shared Download folder, the total stored under key_wx_total_size and deleting files
 * through each result's clean. Without read permission the scan still reaches the callback and
 * stores 0.
 */
package com.sylelix.module.clean.component.wx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Environment;

import com.sylelix.lib.utils.KVStorage;
import com.sylelix.module.clean.component.listener.AppScanResult;
import com.sylelix.module.clean.ui.Phone;
import com.sylelix.speed.RunningApp;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WxScannerTest {

    @Rule
    public RunningApp app = new RunningApp();

    private static void write(String path, int size) throws IOException {
        // Paths are relative to tencent/MicroMsg/.
        Phone.file("tencent/MicroMsg/" + path, size);
    }

    @Test
    public void scansTheAccountFoldersAndDownloadsAndCleansThem() throws IOException {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // 32 hex characters, the form an account folder needs; not-an-account below is skipped
        // along with its 999 bytes.
        String account = "0123456789abcdef0123456789abcdef";
        write(account + "/image2/a/1.jpg", 400);
        write(account + "/voice2/2.amr", 30);
        write(account + "/video/3.mp4", 2000);
        write(account + "/emoji/4", 6);
        write("Download/5.doc", 100);
        write("not-an-account/image2/6.jpg", 999);

        List<List<AppScanResult>> scans = new ArrayList<>();
        WxScanner.scanWxTrash(RuntimeEnvironment.getApplication(), scans::add);
        RunningApp.waitFor(() -> !scans.isEmpty());

        List<AppScanResult> results = scans.get(0);
        long[] sizes = new long[results.size()];
        for (int i = 0; i < sizes.length; i++) {
            sizes[i] = results.get(i).size;
        }
        // Results in the order image, voice, video, download, emoji, then a category with nothing
        // found.
        assertEquals("[400, 30, 2000, 100, 6, 0]", Arrays.toString(sizes));
        // 400 + 30 + 2000 + 100 + 6 = 2536.
        assertEquals(2536L, KVStorage.getDefault().getLong("key_wx_total_size", 0L));

        for (AppScanResult result : results) {
            // Each result deletes its own files; the video file is checked as an example.
            result.clean();
        }
        assertFalse(new File(Environment.getExternalStorageDirectory(), "tencent/MicroMsg/" + account + "/video/3.mp4").exists());
    }

    @Test
    public void withoutTheStoragePermissionTheScanStillEnds() {
        // A 20 MB preset, overwritten with 0 when the scan ends without permission.
        KVStorage.getDefault().saveLong("key_wx_total_size", 20L << 20);
        List<List<AppScanResult>> scans = new ArrayList<>();
        WxScanner.scanWxTrash(RuntimeEnvironment.getApplication(), scans::add);
        RunningApp.waitFor(() -> !scans.isEmpty());
        assertEquals(0L, KVStorage.getDefault().getLong("key_wx_total_size", -1L));
    }
}
