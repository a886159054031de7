package com.sylelix.mclean.export.event;

/**
 * Posted when a trash clean has finished, so the home screen scores again.
 */
public class CleanTrashEvent {
}
