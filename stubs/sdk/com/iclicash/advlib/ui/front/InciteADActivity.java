// Plain stand-in for the closed com.iclicash.advlib CPC ad SDK's incentive task page: it shows a
// plain placeholder, reports the task of the requested ad slot done the way the SDK does (the
// local broadcast "com.iclicash.advlib.special_task", status "0") and closes.
package com.iclicash.advlib.ui.front;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import org.json.JSONException;
import org.json.JSONObject;

public class InciteADActivity extends Activity {

    public static final String ACTION_SPECIAL_TASK = "com.iclicash.advlib.special_task";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView placeholder = new TextView(this);
        placeholder.setText("试玩任务");
        setContentView(placeholder);
        // The request is the link's last segment: base64 of the JSON the app built.
        JSONObject request;
        try {
            request = new JSONObject(new String(Base64.decode(getIntent().getData().getLastPathSegment(), Base64.DEFAULT)));
        } catch (JSONException | RuntimeException e) {
            finish();
            return;
        }
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(ACTION_SPECIAL_TASK)
                .putExtra("status", "0")
                .putExtra("adslotid", request.optString("adslotid"))
                .putExtra("preload", String.valueOf(request.optInt("isPreload")))
                .putExtra("ad_scene", 0)
                .putExtra("task_cash_num", 0d)
                .putExtra("dsp_cpm", 0));
        finish();
    }
}
