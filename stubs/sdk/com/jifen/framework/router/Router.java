// Plain stand-in for the closed com.jifen framework router SDK, so the app's code runs.
package com.jifen.framework.router;

/** The SDK's router: keeps the configuration it was initialized with. */
public final class Router {

    private static volatile Configuration configuration;

    private Router() {
    }

    /** Records the configuration; a later call replaces it. */
    public static void initialize(Configuration config) {
        configuration = config;
    }
}
