package com.sylelix.mclean.export.event;

/**
 * Posted when a deep or quick clean has finished.
 */
public class CleanTrashEvent {
}
