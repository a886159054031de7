/*
 * Callback that receives the finished list of per-category scan results in one call.
 */
package com.sylelix.module.clean.component.listener;

import java.util.List;

public interface AppScanCallback {
    void onScanned(List<AppScanResult> scannedList);
}
