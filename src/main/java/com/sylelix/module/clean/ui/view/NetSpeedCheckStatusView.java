/*
 * Drives an arc progress bar through two kinds of check: a network delay test and a storage usage
 * scan. While a check runs, a ScanHandler loop redraws the bar with a random value every
 * DELAY_TIME ms, so the bar keeps moving until the real result arrives. For the network check,
 * NetPingManager measures the delay and its callbacks end in stopNetProgressing. For storage,
 * JunkFilesLoader scans and its uninstall-junk callback ends in stopScanStorageProgressing. Both
 * stop methods call release() first, which ends the loop, and only then draw the final value with
 * colors and a status label derived from it.
 */
package com.sylelix.module.clean.ui.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.sylelix.lib.api.Urls;
import com.sylelix.lib.base.BaseApp;
import com.sylelix.lib.utils.CacheUtil;
import com.sylelix.lib.utils.Logger;
import com.sylelix.lib.utils.ToastUtils;
import com.sylelix.lib.widget.DrawableTextView;
import com.sylelix.module.clean.R;
import com.sylelix.module.clean.biz.data.bean.JunkNode;
import com.sylelix.module.clean.biz.data.entry.JunkFilesLoader;
import com.sylelix.module.clean.ui.widget.SpeedArcProgressBar;
import com.sylelix.module.clean.utils.NetPingManager;
import com.sylelix.module.clean.utils.NetSpeedUtil;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;

public class NetSpeedCheckStatusView extends FrameLayout {
    private SpeedArcProgressBar netSpeedProgressBar;
    private TextView tvLbs;
    private DrawableTextView dtvLbs;
    private static final int DELAY_TIME = 1000;
    // Marks the storage scan's messages, so its loop keeps drawing storage values.
    private static final int MSG_STORAGE = 1;
    /**
     * Created lazily by either start method and dropped by release(). The network check and the
     * storage check share it.
     */
    private ScanHandler scanHandler;
    private int currentValue;

    public NetSpeedCheckStatusView(Context context) {
        super(context);
        init(context);
    }

    public NetSpeedCheckStatusView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public NetSpeedCheckStatusView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.clean_net_speed_check_view, this, true);
        netSpeedProgressBar = findViewById(R.id.netSpeedProgressBar);
        tvLbs = findViewById(R.id.tvLbs);
        dtvLbs = findViewById(R.id.dtvLbs);

    }

    public void setCurrentValue(float value) {
        netSpeedProgressBar.setCurrentValues(value);
    }

    /**
     * Empty or null text is ignored, so the bar keeps its previous unit.
     */
    public void setHintText(String text) {
        if (!TextUtils.isEmpty(text)) {
            netSpeedProgressBar.setUnit(text);
        }
    }

    public void setProbTopIcon(int res) {
        if (res != 0) {
            netSpeedProgressBar.setProbTopIcon(res);
        }
    }

    public void setStatusLabel(String txt, int status) {
        dtvLbs.setText(txt);
        // The icon comes from the status code, the same code the stop methods use to pick the bar
        // colors.
        Drawable drawable = NetSpeedUtil.getStatusDrawableStyle(getContext(), status);
        dtvLbs.setTextDrawable(drawable);
    }

    public void setLabelTx(String txt) {
        tvLbs.setText(txt);
    }

    public void scanNetProgressing() {
        Logger.i("jackZhuNetSpeed---->", "scanNetProgressing");
        if (scanHandler == null) {
            scanHandler = new ScanHandler(this);
        }
        // The first message keeps the default what of 0, so the loop produces network-style random
        // values. It fires after one DELAY_TIME.
        Message message = new Message();
        message.arg1 = NetSpeedUtil.buildNetStatusRandom();
        scanHandler.sendMessageDelayed(message, DELAY_TIME);

        // The delay is measured to the app's own server, the host its requests go to.
        pingManager = new NetPingManager(BaseApp.getContext(), Uri.parse(Urls.getMainUrl()).getHost(), new NetPingManager.IOnNetPingListener() {
            @Override
            public void onDelay(long delay, int loss) {
                if (getContext() != null) {
                    // A measured delay is drawn only after a further 3000 ms, so the moving
                    // animation keeps running that long. The pinger is released after the result
                    // is drawn.
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            stopNetProgressing(delay);
                            pingManager.release();
                        }
                    }, 3000);
                }
            }

            @Override
            public void onError() {
                // Errors are handled at once on the main thread: the pinger is freed, a toast
                // appears, and -1 is passed on as the delay.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        pingManager.release();
                        ToastUtils.showSafeToast(BaseApp.getContext(), "网络异常,请检查网络是否连接正常");
                        stopNetProgressing(-1);
                    }
                });
            }
        });
        pingManager.getDelay();

    }

    NetPingManager pingManager;

    public void stopNetProgressing(long delay) {

        Logger.i("jackZhuNetSpeed---->", "stopNetProgressing value：" + delay);

        // The loop must stop before the final draw, or its next message would overwrite the result
        // with a random value.
        release();
        // The delay maps to a status code, which selects the bar colors and the label icon. The
        // label text is derived from the delay itself.
        int status = NetSpeedUtil.getNetStatus(delay);
        netSpeedProgressBar.setCurrentValues(delay, NetSpeedUtil.getProgressColors(status));
        setStatusLabel(NetSpeedUtil.getNetStatusTxt(delay), status);
    }

    public void startScanStorageProgressing() {
        if (scanHandler == null) {
            scanHandler = new ScanHandler(this);
        }
        Message message = new Message();
        message.what = MSG_STORAGE;
        message.arg1 = NetSpeedUtil.buildStorageProgressRandom();
        scanHandler.sendMessageDelayed(message, DELAY_TIME);


        JunkFilesLoader junkFilesLoader = new JunkFilesLoader();
        // Only the uninstall-junk callback ends the animation; the other scan stages are ignored.
        // The value that gets drawn does not come from the scan results.
        junkFilesLoader.setOnScanJunkListener(new JunkFilesLoader.OnScanJunkListener() {
            @Override
            public void onFinishScanSysCache(List<JunkNode> data) {

            }

            @Override
            public void onFinishScanRunningApps(List<JunkNode> data, Long totalSize) {

            }

            @Override
            public void onFinishScanAdJunk(Map<String, JunkNode> map) {

            }

            @Override
            public void onFinishScanInstalledJunk(Map<String, List<JunkNode>> data) {

            }

            @Override
            public void onFinishScanUninstallJunk(Map<String, List<JunkNode>> data) {
                stopScanStorageProgressing();
            }

            @Override
            public void onFinishScanUselessApk(List<JunkNode> data) {

            }
        });
        junkFilesLoader.scan();
    }

    public void stopScanStorageProgressing() {
        release();
        // The final value is the used-storage percentage read through CacheUtil, for example 63.
        // It is kept in currentValue and mapped to a status for the colors and the label.
        currentValue = CacheUtil.getUsedPercentValue(getContext());
        int status = NetSpeedUtil.getStorageStatus(currentValue);
        netSpeedProgressBar.setCurrentValues(currentValue, NetSpeedUtil.getProgressColors(status));
        setStatusLabel(NetSpeedUtil.getStorageStatusTxt(currentValue), status);
    }

    @Override
    protected void onDetachedFromWindow() {
        Logger.i("jackZhuNetSpeed---->", "onDetachedFromWindow");
        // Stops the loop when the view leaves its window, so no queued message is handled for a
        // detached view.
        release();
        super.onDetachedFromWindow();
    }

    /**
     * Can be called more than once. After the first call scanHandler is null and nothing happens,
     * and the next scan creates a fresh ScanHandler.
     */
    public void release() {
        if (scanHandler != null) {
            scanHandler.removeCallbacksAndMessages(null);
            scanHandler.view.clear();
            scanHandler.view = null;
            scanHandler = null;
        }
    }


    /**
     * The class is static and holds the view only through a WeakReference, so queued messages do
     * not keep the view reachable. As a Handler built without a Looper argument, it runs on the
     * thread that created it.
     */
    public static class ScanHandler extends Handler {
        public WeakReference<NetSpeedCheckStatusView> view;

        public ScanHandler(NetSpeedCheckStatusView statusView) {
            view = new WeakReference<>(statusView);
        }

        @Override
        public void handleMessage(Message msg) {
            // arg1 carries the value to show. Each handled message queues the next one of the same
            // kind a second later, so the loop runs until release() removes the messages.
            view.get().currentValue = msg.arg1;
            Logger.i("jackZhuNetSpeed---->", "get message value：" + msg.arg1);
            view.get().netSpeedProgressBar.scanProgressing(msg.arg1);
            Message message = new Message();
            message.what = msg.what;
            // A storage message (what equal to MSG_STORAGE) gets a storage random value, and any
            // other what gets a network one, so the loop never switches kind mid-run.
            message.arg1 = msg.what == MSG_STORAGE ? NetSpeedUtil.buildStorageProgressRandom() : NetSpeedUtil.buildNetStatusRandom();
            sendMessageDelayed(message, DELAY_TIME);
        }
    }

}
