// Plain stand-in for the closed com.iclicash.advlib CPC ad SDK's browser entry, so the app's code
// runs: it builds the deep-link intent of the SDK's incentive page (InciteADActivity here).
package com.iclicash.advlib.ui.front;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class ADBrowser {

    public static Intent getAiclkDpIntent(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.setClass(context, InciteADActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }
}
