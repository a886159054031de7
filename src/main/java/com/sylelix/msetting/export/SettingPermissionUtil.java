package com.sylelix.msetting.export;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * Opens the system page where the user turns this app's permissions on or off.
 */
public class SettingPermissionUtil {

    private final Activity activity;

    public SettingPermissionUtil(Activity activity) {
        this.activity = activity;
    }

    /**
     * The app's details page; the general settings page where that page does not exist.
     */
    public void start() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.parse("package:" + activity.getPackageName()));
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            activity.startActivity(new Intent(Settings.ACTION_SETTINGS));
        }
    }
}
