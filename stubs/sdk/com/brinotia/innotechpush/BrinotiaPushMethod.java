// Plain stand-in for the closed com.brinotia.innotechpush push SDK, so the app's code runs.
package com.brinotia.innotechpush;

import android.app.Activity;

/** Push SDK entry: records that it was launched from an activity. It receives no pushes. */
public final class BrinotiaPushMethod {

    private static volatile boolean launched;

    private BrinotiaPushMethod() {
    }

    /** Records that the push SDK was launched; a null activity is ignored. */
    public static void launcher(Activity activity) {
        if (activity != null) {
            launched = true;
        }
    }
}
