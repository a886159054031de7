/*
 * Gives other modules the FloatingService interface by driving FloatBallService through the
 * application context. While the service's static isStart flag is false, startService and
 * showFloating start it, and its onStartCommand shows the ball. Once it is running, showFloating
 * and dismissFloating send local broadcasts that the service's receiver maps to show and dismiss.
 */
package com.sylelix.module.home.floating;

import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.sylelix.lib.base.BaseApp;
import com.sylelix.lib.utils.FloatingService;

public class FloatingServiceImpl implements FloatingService {

    @Override
    public void startService() {
        // Skipped when running, because a second start would rerun onStartCommand and show the
        // ball again.
        if (!FloatBallService.isStart) {
            try {
                Intent service = new Intent(BaseApp.getContext(), FloatBallService.class);
                BaseApp.getContext().startService(service);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void showFloating() {
        // A running service is reached by broadcast; otherwise starting it is enough, since
        // onStartCommand calls onShow.
        if (FloatBallService.isStart) {
            Intent intent = new Intent();
            intent.setAction(FloatBallService.ACTION_SHOW);
            LocalBroadcastManager.getInstance(BaseApp.getContext())
                    .sendBroadcast(intent);
        } else {
            try {
                Intent service = new Intent(BaseApp.getContext(), FloatBallService.class);
                BaseApp.getContext().startService(service);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void dismissFloating() {
        // Sent even if the service is not running; with no receiver registered, the broadcast has
        // no effect.
        Intent intent = new Intent();
        intent.setAction(FloatBallService.ACTION_DISMISS);
        LocalBroadcastManager.getInstance(BaseApp.getContext())
                .sendBroadcast(intent);
    }
}
