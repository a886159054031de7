package com.sylelix.lib.base.listener;

public interface ScanTrashListener {

    /**
     * Called once per scan, on the main thread, with the total junk size in bytes.
     */
    void onScanTrashFinish(long size);
}
