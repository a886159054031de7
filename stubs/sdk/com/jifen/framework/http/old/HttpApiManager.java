// Plain stand-in for the closed com.jifen framework http SDK, so the app's code runs.
package com.jifen.framework.http.old;

/** The SDK's http layer: there is no feed server here, so it makes no requests. */
public final class HttpApiManager {

    private HttpApiManager() {
    }

    public static void initialize(String module) {
    }
}
