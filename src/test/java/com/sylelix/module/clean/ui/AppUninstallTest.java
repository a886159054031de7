/*
 * Tests the app-uninstall screen and AppSizeUtils against apps in the shadow package manager with
 * storage statistics per volume. install() registers each app under a new uid and adds its code,
 * data and cache bytes on the current volume, and UidStorageStats answers per-uid queries from
 * those package entries. The first test walks the usage-access gate, the sectioned list, selection
 * totals and the uninstall intents one after another; the second checks that sizes on several
 * volumes add up. The size loader's singleton is reset before each test.
 */
package com.sylelix.module.clean.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.usage.StorageStats;
import android.app.usage.StorageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Process;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;
import android.view.View;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import com.sylelix.mclean.export.CleanServiceUtil;
import com.sylelix.module.clean.R;
import com.sylelix.module.clean.biz.data.bean.AppSizeBean;
import com.sylelix.module.clean.biz.data.utils.AppSizeUtils;
import com.sylelix.speed.RunningApp;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowStorageStatsManager;
import org.robolectric.shadows.StorageVolumeBuilder;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppUninstallTest.UidStorageStats.class)
public class AppUninstallTest {

    /** The host's storage statistics, asked per uid as a device answers for the uid's package. */
    @Implements(StorageStatsManager.class)
    public static class UidStorageStats extends ShadowStorageStatsManager {
        @Implementation
        protected StorageStats queryStatsForUid(UUID uuid, int uid) throws IOException {
            // Resolves the uid to the package name install() registered with setNameForUid and
            // returns that package's statistics on the given volume; an unknown uid becomes an
            // IOException wrapping NameNotFoundException.
            try {
                String name = RuntimeEnvironment.getApplication().getPackageManager().getNameForUid(uid);
                return queryStatsForPackage(uuid, name, Process.myUserHandle());
            } catch (PackageManager.NameNotFoundException e) {
                throw new IOException(e);
            }
        }
    }

    @Rule
    public RunningApp app = new RunningApp();

    /** The size loader is a singleton that keeps the first test's storage services. */
    @Before
    public void freshSizeLoader() {
        // Set by reflection, so the field name must match the one in AppSizeUtils.
        ReflectionHelpers.setStaticField(AppSizeUtils.class, "instance", null);
    }

    /**
     * Each install takes the next uid, the first being 10101.
     */
    private static int uid = 10100;
    /**
     * The volume install() adds statistics to; it must be set before each install.
     */
    private static UUID volume;

    /** An installed app of this many bytes (code, data, cache), installed this many days ago. */
    private static void install(String packageName, String label, int days, long code, long data, long cache) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        // 24L makes the product long: 30 days are 2,592,000,000 ms, more than an int holds.
        info.firstInstallTime = System.currentTimeMillis() - days * 24L * 3600 * 1000;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        info.applicationInfo.uid = ++uid;
        PackageManager pm = Phone.app().getPackageManager();
        shadowOf(pm).installPackage(info);
        // Lets the shadow's getNameForUid turn the uid back into the package.
        shadowOf(pm).setNameForUid(uid, packageName);
        StorageStats stats = new StorageStats();
        stats.codeBytes = code;
        stats.dataBytes = data;
        stats.cacheBytes = cache;
        // Statistics are stored by package on the current volume; uid queries reach them through
        // UidStorageStats.
        StorageStatsManager manager = (StorageStatsManager) Phone.app().getSystemService(Context.STORAGE_STATS_SERVICE);
        ((ShadowStorageStatsManager) shadowOf(manager)).addStorageStats(volume, packageName, Process.myUserHandle(), stats);
    }

    /** The list's row at this position, as the list binds it. */
    private static View row(RecyclerView list, int position) {
        RecyclerView.Adapter adapter = list.getAdapter();
        // A fresh holder is created and bound on each call, so clicks go through the adapter's
        // binding for that position rather than through a view laid out on screen.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    @Test
    public void listsTheAppsBySizeAndUninstallsTheSelectedOneAfterAnother() {
        // 750 of 1000 blocks of 4096 bytes are used: 3,072,000 bytes show as 2.9MB, the free
        // 1,024,000 as 1000KB, and the bar reads 75.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1000, 250, 250);
        StorageVolume storage = new StorageVolumeBuilder("primary", new File("/storage/emulated/0"), "Internal",
                Process.myUserHandle(), Environment.MEDIA_MOUNTED).build();
        shadowOf((StorageManager) Phone.app().getSystemService(Context.STORAGE_SERVICE)).addStorageVolume(storage);
        // Statistics are registered under this volume's UUID.
        volume = UUID.fromString(storage.getUuid());
        // Sizes are code + data + cache: Game 5000 bytes (4.9KB), Notes 2048 (2.0KB), Maps 10240
        // (10.0KB); Game, at 30 days, falls outside the recent section.
        install("com.example.game", "Game", 30, 3000, 1000, 1000);
        install("com.example.notes", "Notes", 2, 1000, 1000, 48);
        install("com.example.maps", "Maps", 1, 8192, 1024, 1024);
        // Without usage access the content view stays hidden and the guide button opens the
        // usage-access settings.
        Phone.usageAccess(false);

        CleanServiceUtil.navigateAppUninstall();
        ActivityController<AppUninstallActivity> controller = Robolectric.buildActivity(AppUninstallActivity.class,
                RunningApp.awaitStarted(AppUninstallActivity.class)).setup();
        AppUninstallActivity screen = controller.get();
        assertFalse(Phone.shown(screen.getWindow().getDecorView(), R.id.content_view));
        screen.findViewById(R.id.btn_guide_switch).performClick();
        assertEquals("android.settings.USAGE_ACCESS_SETTINGS", shadowOf(screen).getNextStartedActivity().getAction());

        Phone.usageAccess(true);
        // Pausing and resuming makes the screen check usage access again and load the list.
        controller.pause().resume();
        assertEquals("已用2.9MB / 剩余1000KB", Phone.text(screen.getWindow().getDecorView(), R.id.tv_phone_size));
        assertEquals(75, ((ProgressBar) screen.findViewById(R.id.storage_percent_progress)).getProgress());
        RecyclerView list = screen.findViewById(R.id.recycler_view);
        // Seven items: two section titles, the two recent apps and all three apps, each section
        // largest first.
        Phone.until(() -> list.getAdapter().getItemCount() == 7);
        String[] rows = new String[7];
        for (int i = 0; i < 7; i++) {
            View row = row(list, i);
            // Title rows lack tv_info, so only their title is read.
            rows[i] = row.findViewById(R.id.tv_info) == null ? Phone.text(row, R.id.tv_title)
                    : Phone.text(row, R.id.tv_name) + " " + Phone.text(row, R.id.tv_info);
        }
        assertEquals("[近期安装应用, Maps 应用大小：10.0KB, Notes 应用大小：2.0KB, 所有应用, Maps 应用大小：10.0KB, Game 应用大小：4.9KB, Notes 应用大小：2.0KB]",
                java.util.Arrays.toString(rows));

        // Maps picked in the recent section, Game in the list of all: both are counted once
        row(list, 1).findViewById(R.id.iv_checkbox).performClick();
        row(list, 5).findViewById(R.id.iv_checkbox).performClick();
        // 10240 + 5000 = 15240 bytes, 14.88 KB, shown as 14.9KB.
        assertEquals("一键卸载14.9KB", Phone.text(screen.getWindow().getDecorView(), R.id.btn_clean));

        screen.findViewById(R.id.btn_clean).performClick();
        // The click starts only the first selected app's delete intent.
        Intent first = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, first.getAction());
        assertEquals("package:com.example.maps", first.getDataString());
        // Each resume after a pause starts the next pending uninstall; after the last one none is
        // started and the button drops its size.
        controller.pause().resume();
        assertEquals("package:com.example.game", shadowOf(screen).getNextStartedActivity().getDataString());
        controller.pause().resume();
        assertEquals(null, shadowOf(screen).getNextStartedActivity());
        assertEquals("一键卸载", Phone.text(screen.getWindow().getDecorView(), R.id.btn_clean));
    }

    @Test
    public void sumsEachAppOverTheVolumesThatAnswer() {
        // Two volumes; each install adds statistics on whichever UUID volume holds at that moment.
        StorageManager storageManager = (StorageManager) Phone.app().getSystemService(Context.STORAGE_SERVICE);
        StorageVolume storage = new StorageVolumeBuilder("primary", new File("/storage/emulated/0"), "Internal",
                Process.myUserHandle(), Environment.MEDIA_MOUNTED).build();
        StorageVolume adopted = new StorageVolumeBuilder("adopted", new File("/storage/adopted"), "Card",
                Process.myUserHandle(), Environment.MEDIA_MOUNTED).build();
        shadowOf(storageManager).addStorageVolume(storage);
        shadowOf(storageManager).addStorageVolume(adopted);
        volume = UUID.fromString(storage.getUuid());
        install("com.example.game", "Game", 30, 3000, 1000, 1000);
        install("com.example.notes", "Notes", 2, 1000, 1000, 48);
        // the game also has 2000 bytes on the second volume; the notes are not found there
        volume = UUID.fromString(adopted.getUuid());
        // Installing again re-registers the game under a new uid and adds 2000 code bytes on the
        // adopted volume.
        install("com.example.game", "Game", 30, 2000, 0, 0);

        List<List<AppSizeBean>> found = new ArrayList<>();
        // The listener receives the list of sizes; only the first delivery is read.
        AppSizeUtils.getInstance().setDataListener(found::add).getAppSize(Phone.app());
        RunningApp.waitFor(() -> !found.isEmpty());
        StringBuilder sizes = new StringBuilder();
        for (AppSizeBean bean : found.get(0)) {
            sizes.append(bean.getAppName()).append(' ').append(bean.getDataSize()).append("; ");
        }
        // Game sums to 5000 + 2000 = 7000; Notes has no entry on the adopted volume and keeps
        // 2048.
        assertEquals("Game 7000; Notes 2048; ", sizes.toString());
    }
}
