/*
 * Condenses a list of touch events into one comma-separated string and passes it to
 * DeviceInfoReporter in an FcDeviceInfo built with "motion".
 */
package com.sylelix.innosdk.utils;

import android.text.TextUtils;
import android.view.MotionEvent;

import com.sylelix.innosdk.bean.FcDeviceInfo;
import com.sylelix.innosdk.report.DeviceInfoReporter;

import java.util.List;

public class MotionUtils {
    private static int counter = 0;

    public static void reportMotionEvents(List<MotionEvent> events, String rs) {
        String mep = "";
        long start = 0, end = 0;
        // The last DOWN sets start, and the last UP sets end, the tool type of pointer 0 and the
        // device id. For DOWN at 100 and UP at 250 over five events, the text is "1,3,100,250,5"
        // (tool 1, device 3). With no UP the text starts with a comma.
        for (MotionEvent ev : events) {
            if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                start = ev.getEventTime();
            } else if(ev.getAction() == MotionEvent.ACTION_UP) {
                end = ev.getEventTime();
                mep = String.format("%d,%d",ev.getToolType(0),ev.getDeviceId());
            }
        }

        mep = mep + "," + start + "," + end + "," + events.size();
        if(!TextUtils.isEmpty(rs)) {
            mep = mep + "," + rs;
        }
        FcDeviceInfo deviceInfo = new FcDeviceInfo("motion");
        deviceInfo.mep = mep;
        DeviceInfoReporter.report(deviceInfo);
    }
}
