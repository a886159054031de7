package com.sylelix.commercial.ui;

/** Told by a part of the earn-coins tab that the tab's data should be fetched again. */
public interface FeatHomeListener {

    void onFeatchData();
}
