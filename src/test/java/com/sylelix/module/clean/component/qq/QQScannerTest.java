/*
 * Tests scanQQTrash over files placed under the tencent folder of emulated external storage. The
 * scan hands one list of category results to the callback, waited for with RunningApp.waitFor, and
 * saves the total size under key_qq_total_size. Without read permission it delivers an empty list
 * and stores 0.
 */
package com.sylelix.module.clean.component.qq;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Environment;

import com.sylelix.lib.utils.KVStorage;
import com.sylelix.module.clean.component.listener.AppScanResult;
import com.sylelix.module.clean.ui.Phone;
import com.sylelix.speed.RunningApp;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class QQScannerTest {

    @Rule
    public RunningApp app = new RunningApp();

    private static void write(String path, int size) throws IOException {
        // Paths are relative to tencent/ on external storage.
        Phone.file("tencent/" + path, size);
    }

    @Test
    public void countsEachKindOfFileUnderTencentOutsideWeChat() throws IOException {
        // Permission and a mounted card are both set; without the permission the scan ends empty,
        // as the second test shows.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        write("QQ_images/a.jpg", 400);
        write("QQfile_recv/b.png", 50);
        write("MobileQQ/shortvideo/c.MP4", 2000);
        write("QQfile_recv/d.zip", 100);
        write("QQ_favorite/e", 6);
        write("QQ_favorite/.nomedia", 1);
        write("MobileQQ/log/f.log", 30);
        write("msflogs/g.log", 3);
        write("MicroMsg/h.jpg", 9999);
        write("QQ_images/i.JPG", 77);

        List<List<AppScanResult>> scans = new ArrayList<>();
        QQScanner.scanQQTrash(RuntimeEnvironment.getApplication(), scans::add);
        RunningApp.waitFor(() -> !scans.isEmpty());

        StringBuilder found = new StringBuilder();
        // Only the first delivered list is read; each result contributes its title, byte size and
        // file count.
        for (AppScanResult result : scans.get(0)) {
            found.append(result.getShowTitle()).append(' ').append(result.size).append(' ').append(result.files.size()).append("; ");
        }
        // images anywhere outside WeChat's folder (lower-case extensions only); video files counted
        // once, under video; received files whatever their kind; favourites but .nomedia; both log
        // folders
        assertEquals("图片缓存 450 2; 音频缓存 0 0; 视频缓存 2000 1; 文件缓存 150 2; 表情缓存 6 1; 其他缓存 33 2; ", found.toString());
        // 450 + 0 + 2000 + 150 + 6 + 33 = 2639, with b.png's 50 bytes counted twice, under images
        // and under received files.
        assertEquals(2639L, KVStorage.getDefault().getLong("key_qq_total_size", 0L));
    }

    @Test
    public void withoutTheStoragePermissionTheScanEndsEmpty() {
        // A preset of 20 MB shows the scan overwrites the total even when it finds nothing.
        KVStorage.getDefault().saveLong("key_qq_total_size", 20L << 20);
        List<List<AppScanResult>> scans = new ArrayList<>();
        QQScanner.scanQQTrash(RuntimeEnvironment.getApplication(), scans::add);
        RunningApp.waitFor(() -> !scans.isEmpty());
        assertEquals(0, scans.get(0).size());
        assertEquals(0L, KVStorage.getDefault().getLong("key_qq_total_size", -1L));
    }
}
