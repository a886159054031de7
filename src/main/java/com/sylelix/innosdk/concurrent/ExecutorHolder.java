package com.sylelix.innosdk.concurrent;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/** The one background thread the device utilities write their files on, in order. */
public final class ExecutorHolder {

    public static Executor executor = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "inno-io");
        thread.setDaemon(true);
        return thread;
    });

    private ExecutorHolder() {
    }
}
