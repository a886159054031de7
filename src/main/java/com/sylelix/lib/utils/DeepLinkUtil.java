/*
 * Turns the launching Intent's URI into a sticky HomeTabSwitchEvent, so a subscriber that
 * registers later still receives the tab name.
 */
package com.sylelix.lib.utils;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;

import com.sylelix.lib.event.HomeTabSwitchEvent;

/**
 * Reads the home deep link (speed://com.sylelix.speed/home?tab_name=...) that opened the screen.
 */
public final class DeepLinkUtil {

    public static void parseLinkUri(Activity activity) {
        Uri uri = activity.getIntent() == null ? null : activity.getIntent().getData();
        // getQueryParameter throws on opaque URIs, so only hierarchical URIs with the speed scheme
        // get past this check.
        if (uri == null || !"speed".equals(uri.getScheme()) || uri.isOpaque()) {
            return;
        }
        String tabName = uri.getQueryParameter("tab_name");
        // A missing or empty tab_name sends no event.
        if (!TextUtils.isEmpty(tabName)) {
            HomeTabSwitchEvent.send(tabName);
        }
    }
}
