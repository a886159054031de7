/*
 * Callback that runs when the H5 ad dialog in BaseTaskWebActivity closes.
 */
package com.sylelix.commercial.ui;

public interface IAdDialogCloseListener {
    void onAdDialogClosed();
}
