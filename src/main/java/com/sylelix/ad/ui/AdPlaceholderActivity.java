package com.sylelix.ad.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import android.view.Window;

import com.sylelix.ad.widget.AdPlaceholderView;
import com.sylelix.lib.base.BaseApp;
import com.sylelix.lib.base.bean.ad.AdSolt;
import com.sylelix.lib.base.listener.AdMonitorAction;
import com.sylelix.lib.event.OnAdCloseEvent;
import com.sylelix.lib.event.OnAdErrorEvent;
import com.sylelix.lib.utils.Logger;

import org.greenrobot.eventbus.EventBus;

/**
 * A full-screen ad for one AdSolt. The ad SDKs are stand-ins, so it shows a placeholder block and
 * the ad "ends" at once: when the activity is resumed, a post on the main looper reports it
 * closed (the slot's AdMonitorAction.onAdClosed(), then {@link OnAdCloseEvent}) and finishes.
 * Back, or a finish from outside, closes it the same way. The reward is claimed by the follow-up
 * interstitial each caller shows on the close event, not here.
 */
public abstract class AdPlaceholderActivity extends Activity {

    private static final String TAG = "devAd------>";

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable closeRunnable = this::closeAd;
    private int sessionId;
    private AdSolt adSolt;
    private boolean closePosted;
    private boolean closed;

    /** Starts {@code activityClass} for the slot, or posts {@link OnAdErrorEvent} when it cannot. */
    static void launch(Context context, AdSolt solt, Class<? extends AdPlaceholderActivity> activityClass) {
        Context from = context != null ? context : (solt != null ? solt.getContext() : null);
        if (from == null) {
            from = BaseApp.getContext();
        }
        String position = solt == null ? null : solt.getAdPositionId();
        if (from == null || solt == null) {
            EventBus.getDefault().post(new OnAdErrorEvent(position, "no context or ad slot"));
            return;
        }
        int id = AdSessions.put(solt);
        Intent intent = new Intent(from, activityClass).putExtra(AdSessions.EXTRA_SESSION, id);
        if (!(from instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            from.startActivity(intent);
        } catch (RuntimeException e) {
            AdSessions.remove(id);
            EventBus.getDefault().post(new OnAdErrorEvent(position, String.valueOf(e.getMessage())));
        }
    }

    /** Background colour of the placeholder. */
    protected abstract int placeholderColor();

    /** Caption under "广告". */
    protected abstract String placeholderCaption();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        sessionId = getIntent().getIntExtra(AdSessions.EXTRA_SESSION, 0);
        adSolt = AdSessions.get(sessionId);
        if (adSolt == null) {
            closed = true;
            EventBus.getDefault().post(new OnAdErrorEvent(null, "ad slot lost"));
            finish();
            return;
        }
        setContentView(new AdPlaceholderView(this, placeholderColor(), placeholderCaption()),
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!closed && !closePosted) {
            closePosted = true;
            Logger.i(TAG, "shown " + adSolt.getAdPositionId());
            handler.post(closeRunnable);
        }
    }

    @Override
    public void onBackPressed() {
        closeAd();
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacks(closeRunnable);
        if (isFinishing()) {
            // Finished from outside before the post ran: still report the close, once.
            reportClosed();
            AdSessions.remove(sessionId);
        }
        super.onDestroy();
    }

    /** Reports the close once and finishes. */
    private void closeAd() {
        reportClosed();
        if (!isFinishing()) {
            finish();
        }
    }

    private void reportClosed() {
        if (closed) {
            return;
        }
        closed = true;
        Logger.i(TAG, "closed " + adSolt.getAdPositionId());
        AdMonitorAction listener = adSolt.getAdListener();
        if (listener != null) {
            listener.onAdClosed();
        }
        EventBus.getDefault().post(new OnAdCloseEvent(adSolt.getAdPositionId()));
    }
}
