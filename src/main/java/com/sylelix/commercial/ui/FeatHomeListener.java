package com.sylelix.commercial.ui;

/**
 * Asks a tab to fetch its data again.
 */
public interface FeatHomeListener {
    void onFetchData();
}
