/*
 * Package-private helpers of the upgrade flow: mapping an upgrade SDK result to VersionData, and
 * storing when the update hint was shown.
 */
package com.sylelix.module.setting.upgrade;

import android.content.Context;
import android.text.format.Formatter;

import com.brinotia.component.upgrade.AppUpgradeResult;
import com.sylelix.lib.base.BaseApp;
import com.sylelix.lib.utils.KVStorage;

class UpgradeHelper {

    static final String KEY_LAST_UPDATE_HINT_TIME = "key_last_update_hint_time";

    static VersionData getVersionData(AppUpgradeResult.UpgradeInfo info, boolean force) {
        VersionData data = new VersionData();
        data.setVersion(info.versionName);
        data.setUrl(info.apkUrl);
        data.setDescription(info.description);
        // apkSize is a byte count; formatFileSize turns it into a localized string with units.
        data.setAppSize(Formatter.formatFileSize(BaseApp.getContext(), info.apkSize));
        data.setForceUpdate(force);
        return data;
    }

    /**
     * When the update dialog was last shown.
     */
    static void saveLastUpdateHintTime(Context context, long time) {
        // Kept in the default KVStorage under KEY_LAST_UPDATE_HINT_TIME.
        KVStorage.getDefault().saveLong(KEY_LAST_UPDATE_HINT_TIME, time);
    }
}
