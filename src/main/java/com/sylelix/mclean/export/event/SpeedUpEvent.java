package com.sylelix.mclean.export.event;

/**
 * Posted when a speed-up has finished.
 */
public class SpeedUpEvent {
}
