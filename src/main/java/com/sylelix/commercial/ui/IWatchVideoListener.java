/*
 * Callback given an ad position id when the dialog's watch-video action fires.
 */
package com.sylelix.commercial.ui;

public interface IWatchVideoListener {
    void onWatchVideo(String adPositionId);
}
