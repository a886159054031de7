// Plain stand-in for the closed com.jifen framework http SDK, so the app's code runs.
package com.jifen.framework.http.old;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/** The SDK's http layer: records the modules it was initialized for. It makes no requests. */
public final class HttpApiManager {

    private static final Set<String> MODULES = new CopyOnWriteArraySet<>();

    private HttpApiManager() {
    }

    /** Records that the http layer was initialized for {@code module}. */
    public static void initialize(String module) {
        MODULES.add(module);
    }
}
