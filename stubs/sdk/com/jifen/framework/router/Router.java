// Plain stand-in for the closed com.jifen framework router SDK, so the app's code runs.
package com.jifen.framework.router;

/** The SDK's router: the feed stand-in opens no routes, so init has nothing to do. */
public final class Router {

    private Router() {
    }

    public static void initialize(Configuration config) {
    }
}
