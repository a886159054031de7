// Plain stand-in for the closed com.jifen framework SDK, so the app's code runs.
package com.jifen.framework.core.service;

/** One service registration: an API type with either an implementation class or an instance. */
public class QKServiceInfo {

    /** Whether one instance is kept and reused for the service (true unless the caller clears it). */
    public boolean isInstance = true;

    /** Registers {@code implClass} as the implementation of {@code api}. */
    public <T> QKServiceInfo(Class<T> api, Class<? extends T> implClass) {
    }

    /** Registers an existing {@code instance} as the implementation of {@code api}. */
    public <T> QKServiceInfo(Class<T> api, T instance) {
    }
}
