/*
 * Asks for the draw-over-other-apps permission with a dismissible full-screen dialog whose action
 * button opens the overlay settings. needShowFloatDetain decides whether the dialog should appear.
 * It returns false without touching storage when the permission is already granted or the config
 * flag is off. Otherwise each true result saves the time and the day's count in KVStorage, so it
 * counts toward the daily limit whether or not the caller then shows the dialog.
 */
package com.sylelix.module.home.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sylelix.lib.bi.ConfigUtil;
import com.sylelix.lib.bi.CountUtil;
import com.sylelix.lib.utils.HomePermissionUtil;
import com.sylelix.lib.utils.KVStorage;
import com.sylelix.lib.utils.UserUtils;
import com.sylelix.module.home.R;

/**
 * 悬浮窗权限申请 弹窗
 * <p>
 * 2次/天，间隔4小时
 */
public class FloatDetainDialog extends Dialog {

    /**
     * Time of the last true result from needShowFloatDetain, in epoch milliseconds.
     */
    private static final String KEY_LAST_SHOW_TIME = "key_float_detain_dialog_last_show_time";
    /**
     * Number of true results today; only 1 or 2 are ever written.
     */
    private static final String KEY_SHOW_COUNT_PER_DAY = "key_float_detain_show_count";

    public FloatDetainDialog(Context context) {
        super(context);
        init(context);
    }

    public FloatDetainDialog(Context context, int themeResId) {
        super(context, themeResId);
        init(context);
    }

    public FloatDetainDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        init(context);
    }

    /**
     * The settings button opens from the context parameter, not from getContext().
     */
    private void init(Context context) {

        final View view = LayoutInflater.from(getContext()).inflate(R.layout.float_detain_dialog, null);
        setContentView(view);
        setLayoutFullScreen();
        setCancelable(true);
        setCanceledOnTouchOutside(true);

        // 去打开权限
        view.findViewById(R.id.tv_heal).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog stays open while the user is in settings. Only the close button, a
                // back press or an outside tap closes it.
                HomePermissionUtil.openOverLaysSetting(context);

                CountUtil.doClick(1, 191);
            }
        });

        view.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    private void setLayoutFullScreen() {
        if (getWindow() == null) {
            return;
        }
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    /**
     * 是否需要弹对话框
     * ①无悬浮窗权限
     * ②配置支持该弹窗
     * ③每天最多2次，间隔4小时
     *
     * @param context
     * @return
     */
    public static boolean needShowFloatDetain(Context context) {
        if (HomePermissionUtil.canDrawOverlays(context)) {
            return false;
        }
        if (!ConfigUtil.isSupportFloatDetainDialog()) {
            return false;
        }

        // 获取上一次显示对话框的时间
        long lastShowTime = KVStorage.getDefault().getLong(KEY_LAST_SHOW_TIME, 0);
        long count = KVStorage.getDefault().getInt(KEY_SHOW_COUNT_PER_DAY, 0);

        // First call ever, or nothing stored yet: show the dialog and start today's count at 1.
        if (count == 0 || lastShowTime == 0) {
            KVStorage.getDefault().saveLong(KEY_LAST_SHOW_TIME, System.currentTimeMillis());
            KVStorage.getDefault().saveInt(KEY_SHOW_COUNT_PER_DAY, 1);
            return true;
        }

        long now = System.currentTimeMillis();
        boolean isSameDay = UserUtils.isSameDay(now, lastShowTime);

        // A new day resets the count to 1, whatever the previous day's total was.
        if (!isSameDay) {
            KVStorage.getDefault().saveLong(KEY_LAST_SHOW_TIME, System.currentTimeMillis());
            KVStorage.getDefault().saveInt(KEY_SHOW_COUNT_PER_DAY, 1);
            return true;
        }

        // Trace: after a first show, a call 2 hours later sees a gap of 7,200,000 ms, below the
        // limit, and returns false. Five hours after the first show the gap is 18,000,000 ms, so
        // it returns true and stores count 2. Every later call that day stops at this check.
        if (count >= 2) {
            return false;
        }
        // 同一天 判断间隔时间
        // 间隔4小时 1000 * 60 * 60 * 4 = 14400000
        long hours4 = 14400000;
        long timeSpace = now - lastShowTime;
        if (timeSpace >= hours4) {
            KVStorage.getDefault().saveLong(KEY_LAST_SHOW_TIME, System.currentTimeMillis());
            KVStorage.getDefault().saveInt(KEY_SHOW_COUNT_PER_DAY, 2);

            return true;
        } else {
            return false;
        }
    }
}
