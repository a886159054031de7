package com.sylelix.innosdk.utils;

import android.app.Activity;

import java.lang.ref.WeakReference;

/** The activity in front, for work that must run on its main thread; null until one is set. */
public final class ActivityHolder {

    public static volatile WeakReference<Activity> activityRef;

    private ActivityHolder() {
    }
}
