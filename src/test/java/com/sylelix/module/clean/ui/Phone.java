/*
 * Static helpers that prepare Robolectric's shadow services and drive the main looper for the
 * clean-screen tests. A test first calls install, file, running and usageAccess to build the
 * phone's state. It then navigates by route and calls open, which waits in started for the
 * matching intent and builds the activity from it. until advances simulated time in 100 ms steps
 * while real threads get a moment to run, and text and shown read views. Events is subscribed to
 * EventBus and records what the screens post.
 */
package com.sylelix.module.clean.ui;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.os.Process;
import android.view.View;
import android.widget.TextView;

import com.sylelix.lib.event.CleanEvent;
import com.sylelix.mclean.export.event.CleanTrashEvent;
import com.sylelix.mclean.export.event.SpeedUpEvent;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.greenrobot.eventbus.Subscribe;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;

/**
 * The phone the clean screens run on: installed apps, files on external storage, running
 * processes, usage access; and the screens reached by route.
 */
public final class Phone {

    /**
     * Only static helpers; no instances.
     */
    private Phone() {
    }

    static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * nonLocalizedLabel lets the package manager return the label without any string resource.
     */
    public static void install(String packageName, String label) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(app().getPackageManager()).installPackage(info);
    }

    /** A file of that size on external storage, sparse. */
    public static File file(String path, long size) throws IOException {
        File file = new File(Environment.getExternalStorageDirectory(), path);
        file.getParentFile().mkdirs();
        try (RandomAccessFile out = new RandomAccessFile(file, "rw")) {
            out.setLength(size);
        }
        return file;
    }

    static void running(String... packageNames) {
        List<ActivityManager.RunningAppProcessInfo> processes = new ArrayList<>();
        for (String packageName : packageNames) {
            // Each process gets pid 1000 plus its position, for example 1000, 1001 and 1002 for
            // three packages, and lists only its own package.
            ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(packageName, 1000 + processes.size(), new String[]{packageName});
            processes.add(process);
        }
        // Replaces whatever the shadow returns from getRunningAppProcesses.
        shadowOf((ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(processes);
    }

    static void usageAccess(boolean granted) {
        // A refused grant is set explicitly to MODE_IGNORED rather than left at the default mode.
        shadowOf((AppOpsManager) app().getSystemService(Context.APP_OPS_SERVICE)).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS,
                Process.myUid(), app().getPackageName(), granted ? AppOpsManager.MODE_ALLOWED : AppOpsManager.MODE_IGNORED);
    }

    /** The next screen of this class the app opens (letting its clock run until it does). */
    static Intent started(Class<? extends Activity> screen) {
        ShadowApplication application = shadowOf(RuntimeEnvironment.getApplication());
        Intent[] found = new Intent[1];
        until(() -> {
            // Each round drains the whole queue of started intents and keeps the last match.
            // Non-matching intents are consumed, so later calls cannot see them.
            for (Intent next = application.getNextStartedActivity(); next != null; next = application.getNextStartedActivity()) {
                if (next.getComponent() != null && next.getComponent().getClassName().equals(screen.getName())) {
                    found[0] = next;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** That screen, created and resumed. */
    static <T extends Activity> T open(Class<T> screen) {
        // setup takes the activity through create, start, post-create, resume and visible.
        return Robolectric.buildActivity(screen, started(screen)).setup().get();
    }

    /** Lets the app's clock run (animations, delays) until the condition holds. */
    static void until(BooleanSupplier condition) {
        // At most 300 rounds of 100 ms, which is 30 s of simulated time. The 5 ms real sleep lets
        // background threads deliver results to the looper.
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                // Restores the interrupt flag; the loop carries on, and the final assertion still
                // decides the outcome.
                Thread.currentThread().interrupt();
            }
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    static String text(View root, int id) {
        // Throws if the id is missing or the view is not a TextView.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static boolean shown(View root, int id) {
        View view = root.findViewById(id);
        // isShown is true only when the view and every ancestor are visible and attached to a
        // window, so a hidden parent counts as not shown.
        return view != null && view.isShown();
    }

    /**
     * What the clean screens post while this is registered on the bus: a CleanEvent as its type, a
     * SpeedUpEvent as "speedup", a CleanTrashEvent as "trash".
     */
    public static final class Events extends ArrayList<String> {

        @Subscribe
        public void onClean(CleanEvent event) {
            // A CleanEvent is recorded by its cleanType string, so tests compare against names
            // such as NETWORK_ACCELERATION.
            add(event.cleanType);
        }

        @Subscribe
        public void onSpeedUp(SpeedUpEvent event) {
            add("speedup");
        }

        @Subscribe
        public void onCleanTrash(CleanTrashEvent event) {
            add("trash");
        }
    }
}
