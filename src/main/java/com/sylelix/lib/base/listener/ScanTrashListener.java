package com.sylelix.lib.base.listener;

/** Told when a junk scan has finished, with the junk's total size in bytes. */
public interface ScanTrashListener {

    void onScanTrashFinish(long size);
}
