// Plain stand-in for the closed com.jifen framework SDK, so the app's code runs.
package com.jifen.framework.core.service;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Registry of services by API type; a later registration for the same type replaces the earlier. */
public final class QKServiceManager {

    private static final Map<Class<?>, QKServiceInfo> SERVICES = new ConcurrentHashMap<>();

    private QKServiceManager() {
    }

    /** Stores the registration under its API type. */
    public static void add(QKServiceInfo info) {
        if (info == null || info.api == null) {
            throw new IllegalArgumentException("service info without an API type");
        }
        SERVICES.put(info.api, info);
    }

    /** Stores {@code instance} as the implementation of {@code api}. */
    public static <T> void add(Class<T> api, T instance) {
        add(new QKServiceInfo(api, instance));
    }
}
