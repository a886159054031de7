package com.sylelix.ad.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylelix.ad.widget.AdPlaceholderView;
import com.sylelix.lib.base.BaseApp;
import com.sylelix.lib.base.bean.CoinInfoData;
import com.sylelix.lib.base.bean.ad.AdSolt;
import com.sylelix.lib.base.listener.AdMonitorAction;
import com.sylelix.lib.utils.Logger;
import com.sylelix.lib.utils.ToastUtils;

/**
 * The interstitial that ends each reward chain (BisAdService.showAd type 1, the H5 reward
 * dialog). It shows a reward line over the placeholder block and claims the slot's reward through
 * {@link AdCoinPresenter} by its task type. It closes when the claim answers, or, when the type
 * claims nothing, by a post on the main looper; then the slot's AdMonitorAction.onAdClosed() runs
 * once. Back closes it too. It posts no EventBus event: the close events belong to videos.
 * <p>
 * The window is an android.app.Dialog made on the main thread when shown, so show() may be
 * called from any thread (the H5 bridge calls it from its own).
 */
public class InterstitialAdDialog implements IAdPopView {

    private static final String TAG = "devAd------>";

    private final Context context;
    private final AdSolt adSolt;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Dialog dialog;
    private TextView rewardView;
    private boolean started;
    private boolean closed;

    private InterstitialAdDialog(Builder builder) {
        context = builder.context != null ? builder.context : BaseApp.getContext();
        adSolt = builder.adSolt;
    }

    /**
     * Whether the coin service answers a claim of this slot: CoinBiHelper.getTaskCoin sends
     * nothing and never calls back for other types, and AdCoinPresenter answers 1 and 2 itself.
     */
    static boolean claimsReward(AdSolt solt) {
        int type = solt.getTaskType();
        return type == 1 || type == 2 || (type >= 3 && type <= 8) || type == 101 || type == 103
                || (type == 100 && solt.isDouble());
    }

    public void show() {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            start();
        } else {
            handler.post(this::start);
        }
    }

    private void start() {
        if (started) {
            return;
        }
        started = true;
        try {
            dialog = makeDialog();
            dialog.show();
        } catch (RuntimeException e) {
            // No window (no context, or the activity has gone): the chain still runs on.
            Logger.e(TAG, "interstitial without window: " + e);
        }
        Logger.i(TAG, "shown " + (adSolt == null ? null : adSolt.getAdPositionId()));
        if (adSolt != null && claimsReward(adSolt)) {
            try {
                new AdCoinPresenter(this, adSolt).getCoin(adSolt.getTaskType());
            } catch (RuntimeException e) {
                // The coin service is not reachable (no route): nothing can be claimed.
                onFailGetCoin(-1, null);
            }
        } else {
            handler.post(this::close);
        }
    }

    private Dialog makeDialog() {
        Dialog window = new Dialog(context);
        window.requestWindowFeature(Window.FEATURE_NO_TITLE);
        float density = context.getResources().getDisplayMetrics().density;
        int pad = (int) (16 * density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        root.setPadding(pad, pad, pad, pad);
        rewardView = new TextView(context);
        rewardView.setGravity(Gravity.CENTER);
        rewardView.setTextColor(Color.rgb(0xFF, 0x57, 0x22));
        rewardView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        rewardView.setPadding(0, 0, 0, pad);
        root.addView(rewardView);
        int coin = adSolt == null ? 0 : adSolt.getCoin();
        setReward(coin > 0 ? coinText(coin)
                : (adSolt != null && claimsReward(adSolt) ? "金币领取中" : null));
        root.addView(new AdPlaceholderView(context, Color.rgb(0x8E, 0x24, 0xAA), "插屏广告"),
                new LinearLayout.LayoutParams((int) (300 * density), (int) (180 * density)));
        window.setContentView(root);
        window.setCanceledOnTouchOutside(false);
        window.setOnCancelListener(d -> close());
        return window;
    }

    private void setReward(String text) {
        if (rewardView != null) {
            rewardView.setText(text);
            rewardView.setVisibility(TextUtils.isEmpty(text) ? android.view.View.GONE : android.view.View.VISIBLE);
        }
    }

    private static String coinText(int coin) {
        return "恭喜获得" + coin + "金币";
    }

    private void close() {
        if (closed) {
            return;
        }
        closed = true;
        if (dialog != null && dialog.isShowing()) {
            try {
                dialog.dismiss();
            } catch (RuntimeException e) {
                Logger.e(TAG, "dismiss: " + e);
            }
        }
        Logger.i(TAG, "closed " + (adSolt == null ? null : adSolt.getAdPositionId()));
        AdMonitorAction listener = adSolt == null ? null : adSolt.getAdListener();
        if (listener != null) {
            listener.onAdClosed();
        }
    }

    private void tell(String message) {
        if (!TextUtils.isEmpty(message)) {
            setReward(message);
            ToastUtils.showSafeToast(context, message);
        }
    }

    @Override
    public void videoLimitException() {
        tell("今日视频次数已用完");
        close();
    }

    @Override
    public void onSuccessGetCoin(CoinInfoData coinInfo) {
        tell(coinInfo != null && coinInfo.coin > 0 ? coinText(coinInfo.coin) : null);
        close();
    }

    @Override
    public void coinOverAtToday() {
        tell("今日金币已达上限");
        close();
    }

    @Override
    public void onFailGetCoin(int errorCode, String errorMsg) {
        tell(errorMsg);
        close();
    }

    public static class Builder {

        private final Context context;
        private AdSolt adSolt;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setAdSoltData(AdSolt adSolt) {
            this.adSolt = adSolt;
            return this;
        }

        public InterstitialAdDialog build() {
            return new InterstitialAdDialog(this);
        }
    }
}
