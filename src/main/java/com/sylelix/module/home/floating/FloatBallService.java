/*
 * Keeps one FloatingView overlay alive for as long as the service runs, and shows or hides it on
 * request. onCreate sets the static isStart flag, registers a local receiver for ACTION_SHOW and
 * ACTION_DISMISS, and builds the view. onStartCommand and ACTION_SHOW both go through onShow,
 * which adds the view only when the stored floating switch is on and overlay permission is
 * granted. onDestroy undoes the registration, removes the view and clears isStart, which
 * FloatingServiceImpl reads to choose between starting the service and broadcasting to it.
 */
package com.sylelix.module.home.floating;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.sylelix.lib.utils.HomePermissionUtil;
import com.sylelix.lib.utils.KVStorage;
import com.sylelix.lib.utils.Logger;

public class FloatBallService extends Service {

    private FloatingView mFloatView;

    public static final String ACTION_SHOW = "action_show";
    public static final String ACTION_DISMISS = "action_dismiss";

    /**
     * Set in onCreate and cleared in onDestroy, so it is true only while an instance of this
     * service exists in the process.
     */
    public static boolean isStart = false;

    /**
     * Dismisses only when the view exists and is attached; FloatingView.dismiss also checks its
     * own shown flag, so a repeat call has no effect.
     */
    private void onDismiss() {
        if (mFloatView != null && mFloatView.isShowing()) {
            mFloatView.dismiss();
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        isStart = true;
        Logger.d("FloatBallService", "onCreate");

        //注册广播接收者
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION_SHOW);
        intentFilter.addAction(ACTION_DISMISS);
        // Local broadcasts reach only receivers in this process, which is how FloatingServiceImpl
        // reaches the running service without binding.
        LocalBroadcastManager.getInstance(this).registerReceiver(mLocalBroadcastReceiver, intentFilter);

        mFloatView = new FloatingView(this);

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The switch reads as on when it was never stored. A null intent, which a system restart
        // of the service delivers, skips onShow here.
        if (KVStorage.getDefault().getBoolean("key_floating_switch", true)) {
            if (intent != null) {
                onShow();
            }
        }

        Logger.d("FloatBallService", "onStartCommand");
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private void onShow() {
        // Checked again because ACTION_SHOW broadcasts reach onShow without passing through
        // onStartCommand; without overlay permission nothing is shown.
        if (KVStorage.getDefault().getBoolean("key_floating_switch", true)) {
            if (HomePermissionUtil.canDrawOverlays(getApplicationContext())) {
                mFloatView.show();
            }
        }
    }

    @Override
    public void onDestroy() {
        // Unregistered first, so no broadcast can call onShow or onDismiss while the view is being
        // removed.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mLocalBroadcastReceiver);
        if (mFloatView != null) {
            mFloatView.dismiss();
        }
        isStart = false;
        super.onDestroy();
    }

    private BroadcastReceiver mLocalBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (ACTION_SHOW.equals(intent.getAction())) {
                onShow();
            } else if (ACTION_DISMISS.equals(intent.getAction())) {
                onDismiss();
            }
        }
    };
}
