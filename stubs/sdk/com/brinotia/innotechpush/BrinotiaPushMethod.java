// Plain stand-in for the closed com.brinotia.innotechpush push SDK, so the app's code runs.
package com.brinotia.innotechpush;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.sylelix.lib.push.PushMessage;

/**
 * Push SDK entry. Launched from an activity, it receives pushes for the app; a push whose
 * notification is tapped opens that activity with the message in the "pushMsg" extra.
 */
public final class BrinotiaPushMethod {

    private static volatile boolean launched;
    private static volatile Class<? extends Activity> target;

    private BrinotiaPushMethod() {
    }

    /** Records that the push SDK was launched, and from which screen; a null activity is ignored. */
    public static void launcher(Activity activity) {
        if (activity != null) {
            launched = true;
            target = activity.getClass();
        }
    }

    /** A push arrived and its notification was tapped. Before the SDK was launched, none arrive. */
    public static void onNotificationClicked(Context context, String jumpCode, String url) {
        if (!launched) {
            return;
        }
        PushMessage message = new PushMessage();
        message.jumpCode = jumpCode;
        message.url = url;
        context.startActivity(new Intent(context, target).putExtra("pushMsg", message)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
