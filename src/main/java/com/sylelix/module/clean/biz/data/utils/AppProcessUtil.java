/*
 * Both calls hand the work to DefaultPoolExecutor and post the callback to the main looper through
 * MAIN. getSystemProcess builds its list from ActivityManager's running processes and the
 * installed-app info. killProcess stops the packages in the list it is given and reports that same
 * list back.
 */
package com.sylelix.module.clean.biz.data.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.sylelix.lib.base.BaseApp;
import com.sylelix.lib.thread.DefaultPoolExecutor;
import com.sylelix.module.clean.biz.data.bean.ProcessInfo;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Lists and stops the running apps. The work runs on the pool; the callback comes on the main
 * thread.
 */
public class AppProcessUtil {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public interface Callback {
        void onResult(List<ProcessInfo> processInfos);

        void onError();
    }

    /**
     * The installed, non-system apps with a running process, once each, in the order the system
     * lists their processes; this app itself is left out.
     */
    public static void getSystemProcess(Context context, Callback callback) {
        // The application context is taken before the handoff, so the worker does not keep a
        // reference to the caller's context.
        Context app = context.getApplicationContext();
        DefaultPoolExecutor.getInstance().execute(() -> {
            try {
                ActivityManager manager = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
                PackageManager pm = app.getPackageManager();
                // The LinkedHashMap drops repeated packages and keeps the order in which each
                // package was first seen.
                Map<String, ProcessInfo> apps = new LinkedHashMap<>();
                List<ActivityManager.RunningAppProcessInfo> processes = manager.getRunningAppProcesses();
                if (processes != null) {
                    for (ActivityManager.RunningAppProcessInfo process : processes) {
                        // When pkgList is empty, the package name is taken from processName up to
                        // its first colon. For example, "com.example.app:push" becomes
                        // "com.example.app".
                        String[] packages = process.pkgList != null && process.pkgList.length > 0
                                ? process.pkgList : new String[]{process.processName.split(":")[0]};
                        for (String packageName : packages) {
                            if (apps.containsKey(packageName) || packageName.equals(app.getPackageName())) {
                                continue;
                            }
                            // A package for which no ApplicationInfo is returned is skipped.
                            ApplicationInfo info = PhoneUtils.getApplicationInfo(packageName);
                            // System apps are left out, and so are updated system apps, because
                            // they still carry FLAG_SYSTEM.
                            if (info != null && (info.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                                apps.put(packageName, new ProcessInfo(info.loadLabel(pm).toString(), packageName, info.loadIcon(pm)));
                            }
                        }
                    }
                }
                List<ProcessInfo> result = new ArrayList<>(apps.values());
                MAIN.post(() -> callback.onResult(result));
            } catch (RuntimeException e) {
                MAIN.post(callback::onError);
            }
        });
    }

    /**
     * Stops the background processes of the given apps, then reports the same list.
     */
    public static void killProcess(List<ProcessInfo> processInfos, Callback callback) {
        DefaultPoolExecutor.getInstance().execute(() -> {
            ActivityManager manager = (ActivityManager) BaseApp.getContext().getSystemService(Context.ACTIVITY_SERVICE);
            // A null list is treated as empty. Otherwise the list passed in is the same one
            // reported back.
            List<ProcessInfo> killed = processInfos == null ? new ArrayList<>() : processInfos;
            for (ProcessInfo processInfo : killed) {
                manager.killBackgroundProcesses(processInfo.getPackageName());
            }
            // killBackgroundProcesses returns nothing, so the list is reported whether or not any
            // process actually stopped.
            MAIN.post(() -> callback.onResult(killed));
        });
    }
}
