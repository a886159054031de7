package com.sylelix.lib.utils;

import com.sylelix.lib.base.BaseApp;

public final class SdCStorageUtils {

    /**
     * The app's own cache folder, which the FileProvider paths (xml/apk_path) cover.
     */
    public static String getInnerPath() {
        return BaseApp.getContext().getCacheDir().getAbsolutePath();
    }
}
