// Plain stand-in for the closed com.jifen identifier SDK, so the app's code runs.
package com.jifen.open.manager;

import android.content.Context;

/** The device-identifier SDK's entry point: init has nothing to do here. */
public final class JFIdentifierManager {

    private static final JFIdentifierManager INSTANCE = new JFIdentifierManager();

    private JFIdentifierManager() {
    }

    public static JFIdentifierManager getInstance() {
        return INSTANCE;
    }

    public void initIdentifier(Context ctx) {
    }
}
