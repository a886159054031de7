/*
 * Robolectric tests of the two scanning helpers behind the file screens. The first asks the
 * category scan for its per-category byte totals over rows put into the Media provider. The second
 * makes sparse files on external storage and calls the large-file scan three times: once fresh,
 * once later the same day, and once after the stored scan time is moved back a day.
 */
package com.sylelix.module.clean.ui;

import static org.junit.Assert.assertEquals;

import android.os.Environment;

import com.sylelix.lib.utils.KVStorage;
import com.sylelix.module.clean.biz.data.utils.FileCategoryScanManager;
import com.sylelix.module.clean.biz.data.utils.FileScanManager;
import com.sylelix.speed.RunningApp;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FileRulesTest {

    private static final long MB = 1024 * 1024;

    @Rule
    public RunningApp app = new RunningApp();

    @Test
    public void categoriesCountByMediaTypeDocumentMimeAndArchiveExtension() throws Exception {
        Media media = Media.install();
        // Each size is a distinct power of two, so every total shows exactly which files were
        // counted.
        media.add("DCIM/p.png", "image/png", 1);
        media.add("Movies/v.mkv", "video/x-matroska", 2);
        media.add("Music/m.flac", "audio/flac", 4);
        media.add("Documents/n.txt", "text/plain", 8);
        media.add("Documents/s.xlsx", "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet", 16);
        media.add("Download/a.apk", "application/octet-stream", 32);
        media.add("Download/z.zip", "application/zip", 64);
        media.add("Download/r.rar", "application/x-rar-compressed", 128);

        List<Map<Integer, Long>> sizes = new ArrayList<>();
        FileCategoryScanManager.getFileCategorySize(Phone.app(), sizes::add);
        RunningApp.waitFor(() -> !sizes.isEmpty());
        // Key 4 holds only the text file's 8 bytes and key 6 only the zip's 64, so the .xlsx and
        // .rar rows add nothing; key 5 takes the .apk even though its MIME type is octet-stream.
        assertEquals(Map.of(1, 1L, 2, 2L, 3, 4L, 4, 8L, 5, 32L, 6, 64L), sizes.get(0));
    }

    private static List<String> largeFiles() {
        List<String> names = new ArrayList<>();
        for (File file : FileScanManager.scanFile(10)) {
            names.add(file.getName());
        }
        return names;
    }

    @Test
    public void largeFilesAreTheThreeBiggestOverTenMegabytesKeptForTheDay() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // With a 10MB threshold, a file of exactly 10MB is not listed.
        Phone.file("Download/ten", 10 * MB);
        Phone.file("Download/eleven", 11 * MB);
        Phone.file("Movies/twelve", 12 * MB);
        File thirteen = Phone.file("Movies/a/thirteen", 13 * MB);
        Phone.file("fourteen", 14 * MB);
        // Files under Android/data are left out even when they are the largest.
        Phone.file("Android/data/com.example.game/huge", 50 * MB);
        // The three largest over 10MB, largest first: 14, 13 and 12MB.
        assertEquals(List.of("fourteen", "thirteen", "twelve"), largeFiles());

        // later the same day: the kept list, less what is gone
        Phone.file("twenty", 20 * MB);
        thirteen.delete();
        assertEquals(List.of("fourteen", "twelve"), largeFiles());

        // the next day it looks again
        KVStorage.getDefault().saveLong("key_last_file_scan_time", System.currentTimeMillis() - TimeUnit.DAYS.toMillis(1));
        assertEquals(List.of("twenty", "fourteen", "twelve"), largeFiles());
    }
}
