/*
 * Callbacks for a scan that finished or failed.
 */
package com.sylelix.module.clean.ui.netspeed;

public interface OnNetSpeedScanFinish {

    void onScanFinish();
    void onScanError();

}
