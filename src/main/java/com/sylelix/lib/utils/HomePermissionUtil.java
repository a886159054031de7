/*
 * Overlay, storage and shortcut helpers for the home screen. Below API 23 the overlay permission
 * counts as granted; from API 23 on it is checked with Settings.canDrawOverlays. Storage is
 * checked against WRITE_EXTERNAL_STORAGE alone. A flag in KVStorage stops the shortcut request
 * from being repeated once the launcher has accepted it.
 */
package com.sylelix.lib.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.core.content.ContextCompat;
import androidx.core.content.pm.ShortcutInfoCompat;
import androidx.core.content.pm.ShortcutManagerCompat;
import androidx.core.graphics.drawable.IconCompat;

/**
 * Overlay, storage and shortcut permissions of the home screen.
 */
public final class HomePermissionUtil {

    /**
     * The flag is set only after requestPinShortcut returns true, and this class never clears it.
     */
    private static final String KEY_SHORTCUT_CREATED = "key_shortcut_created";

    public static boolean canDrawOverlays(Context context) {
        // Runtime overlay permission exists only from API 23; before that, the manifest grant is
        // enough.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context);
    }

    public static void openOverLaysSetting(Context context) {
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + context.getPackageName()));
        // NEW_TASK lets a non-Activity context start the settings screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * True while the storage permission the cleaner needs is not granted.
     */
    public static boolean needRequestPermission(Activity activity) {
        return ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Asks the launcher once to pin a home-screen shortcut that opens the app.
     */
    public static void createShortCut(Activity activity) {
        // Returns early when a request was already made or when the launcher cannot pin shortcuts.
        if (KVStorage.getDefault().getBoolean(KEY_SHORTCUT_CREATED, false)
                || !ShortcutManagerCompat.isRequestPinShortcutSupported(activity)) {
            return;
        }
        Intent launch = activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());
        // An app with no launchable activity gets no shortcut.
        if (launch == null) {
            return;
        }
        // Uses the fixed id home, so a repeated request refers to the same shortcut.
        ShortcutInfoCompat info = new ShortcutInfoCompat.Builder(activity, "home")
                .setShortLabel(activity.getApplicationInfo().loadLabel(activity.getPackageManager()))
                .setIcon(IconCompat.createWithResource(activity, android.R.drawable.sym_def_app_icon))
                .setIntent(launch.setAction(Intent.ACTION_MAIN))
                .build();
        // A true result means only that the launcher received the request, not that the user
        // accepted it; the flag is saved anyway, so the prompt does not come back.
        if (ShortcutManagerCompat.requestPinShortcut(activity, info, null)) {
            KVStorage.getDefault().saveBoolean(KEY_SHORTCUT_CREATED, true);
        }
    }
}
