package com.sylelix.commercial.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sylelix.commercial.R;
import com.sylelix.commercial.export.bean.JsAdPaBean;
import com.sylelix.lib.base.BaseDialog;
import com.sylelix.lib.base.router.BaseServiceUtil;
import com.sylelix.lib.base.service.BisAdService;

/**
 * The reward dialog an H5 page asks for (androidSpeed.showNativeAd): the coins the page gave and
 * the balance, a native ad card of the page's ad slot, and, when the page names a multiple-reward
 * slot, a button to watch that video. The watch button hands the slot to the watch listener;
 * the close button (or Back) tells the close listener that the user left without the video.
 */
public class AdH5Dialog extends BaseDialog {

    private JsAdPaBean adInfo;
    private IWatchVideoListener watchVideoListener;
    private IAdDialogCloseListener closedListener;

    private AdH5Dialog(Context context) {
        super(context, R.style.custom_dialog_style);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.web_ad_h5_dialog);
        if (getWindow() != null) {
            getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        ((TextView) findViewById(R.id.tvAdH5Coin)).setText(getContext().getString(R.string.web_ad_coin, adInfo.coin));
        ((TextView) findViewById(R.id.tvAdH5Balance)).setText(getContext().getString(R.string.web_ad_balance, adInfo.balance));
        TextView watch = findViewById(R.id.tvAdH5Video);
        if (TextUtils.isEmpty(adInfo.dbAdPosition)) {
            watch.setVisibility(View.GONE);
        } else {
            watch.setText(getContext().getString(R.string.web_ad_video, adInfo.dbNum));
            watch.setOnClickListener(v -> {
                dismiss();
                if (watchVideoListener != null) {
                    watchVideoListener.onWatchVideo(adInfo.dbAdPosition);
                }
            });
        }
        BisAdService adService = BaseServiceUtil.navigateBisAdService();
        if (adService != null && !TextUtils.isEmpty(adInfo.adPosition)) {
            adService.showAdByViewParent(findViewById(R.id.adH5Container), adInfo.adPosition);
        }
        findViewById(R.id.ivAdH5Close).setOnClickListener(v -> cancel());
        setOnCancelListener(d -> {
            if (closedListener != null) {
                closedListener.onAdDialogClosed();
            }
        });
    }

    public static class Builder {

        private final AdH5Dialog dialog;

        public Builder(Context context) {
            dialog = new AdH5Dialog(context);
        }

        public Builder setAdInfo(JsAdPaBean adInfo) {
            dialog.adInfo = adInfo;
            return this;
        }

        public Builder setWatchVideoListener(IWatchVideoListener listener) {
            dialog.watchVideoListener = listener;
            return this;
        }

        public Builder setAdDialogClosedListener(IAdDialogCloseListener listener) {
            dialog.closedListener = listener;
            return this;
        }

        public AdH5Dialog build() {
            dialog.setCanceledOnTouchOutside(false);
            return dialog;
        }
    }
}
