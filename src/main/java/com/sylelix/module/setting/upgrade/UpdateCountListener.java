package com.sylelix.module.setting.upgrade;

/**
 * Told when the user leaves the update dialog: true when the app may go on without updating.
 */
public interface UpdateCountListener {

    void reportUpload(boolean canSkip);
}
