package com.sylelix.shortvideo;

import com.jifen.platform.datatracker.IDataTrackerProvider;

/**
 * What the app hands the data-tracker SDK at init.
 */
public class DataTrackerProvider implements IDataTrackerProvider {
}
