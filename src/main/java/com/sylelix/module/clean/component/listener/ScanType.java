/*
 * Integer codes for scan categories. SCAN_START shares the value 1 with PIC, so a chain starts at
 * the picture scan. SCAN_END is one past CACHE.
 */
package com.sylelix.module.clean.component.listener;

public class ScanType {
    public static final int SCAN_START = 1;
    public static final int PIC = 1;
    public static final int AUDIO = 2;
    public static final int VIDEO = 3;
    public static final int FILE = 4;
    public static final int EMOJI = 5;
    public static final int CACHE = 6;
    public static final int SCAN_END = 7;
}
