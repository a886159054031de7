// Plain stand-in for the closed com.jifen framework SDK, so the app's code runs.
package com.jifen.framework.core.service;

/** Registry of services by API type; nothing in the feed stand-in looks a service up. */
public final class QKServiceManager {

    private QKServiceManager() {
    }

    public static void add(QKServiceInfo info) {
    }

    public static <T> void add(Class<T> api, T instance) {
    }
}
