/*
 * Builds the update dialog. The Builder collects the texts, the close-button choice and two
 * listeners; create inflates upgrade_dialog, fills its title, size and notes, and wires both
 * buttons. create also registers a callback with the UpdateManager singleton that writes download
 * progress into the positive button.
 */
package com.sylelix.module.setting.upgrade;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.sylelix.module.setting.R;

/**
 * The update offer: version, size, what is new, "update now" and, unless the update is forced, a
 * close button. A forced dialog stays open and shows the download's progress on its button.
 */
public class UpgradeDialog extends Dialog {

    /**
     * Called after the close button has dismissed the dialog.
     */
    public interface UpdateCloseBtnListener {
        void onClick();
    }

    /**
     * Private, so instances come only from Builder.create.
     */
    private UpgradeDialog(Context context) {
        super(context);
    }

    public static class Builder {
        private final Context context;
        private String version;
        private String content;
        private String size;
        private boolean showCloseBtn;
        private DialogInterface.OnClickListener positiveListener;
        private UpdateCloseBtnListener closeListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setVersion(String version) {
            this.version = version;
            return this;
        }

        public Builder setContent(String content) {
            this.content = content;
            return this;
        }

        public Builder setSizeTv(String size) {
            this.size = size;
            return this;
        }

        /**
         * Defaults to false, which hides the close button with GONE so it takes no space.
         */
        public Builder isShowCloseBtn(boolean showCloseBtn) {
            this.showCloseBtn = showCloseBtn;
            return this;
        }

        /**
         * The listener gets the dialog and BUTTON_POSITIVE. The button does not dismiss the
         * dialog, so the listener decides whether it stays.
         */
        public Builder setPositiveButton(DialogInterface.OnClickListener listener) {
            this.positiveListener = listener;
            return this;
        }

        public Builder setCloseListener(UpdateCloseBtnListener listener) {
            this.closeListener = listener;
            return this;
        }

        /**
         * @param anchor not needed: the dialog is centred on the screen
         */
        public UpgradeDialog create(View anchor) {
            UpgradeDialog dialog = new UpgradeDialog(context);
            // Must come before setContentView, as Android refuses window features requested after
            // content is set.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            View view = LayoutInflater.from(context).inflate(R.layout.upgrade_dialog, null);
            dialog.setContentView(view);
            // A transparent window background lets only the inflated layout's own background show.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            ((TextView) view.findViewById(R.id.upgrade_title)).setText("发现新版本 V" + version);
            ((TextView) view.findViewById(R.id.upgrade_size)).setText("安装包大小：" + size);
            ((TextView) view.findViewById(R.id.upgrade_content)).setText(content);
            TextView positive = view.findViewById(R.id.upgrade_positive);
            // With no positive listener, a tap does nothing.
            positive.setOnClickListener(v -> {
                if (positiveListener != null) {
                    positiveListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                }
            });
            // A progress of 42 shows as 正在下载 42% (downloading 42%) on the positive button.
            UpdateManager.getInstance().setOnDownLoadListener(progress -> positive.setText("正在下载 " + progress + "%"));
            View close = view.findViewById(R.id.upgrade_close);
            close.setVisibility(showCloseBtn ? View.VISIBLE : View.GONE);
            close.setOnClickListener(v -> {
                // Dismisses first, then tells closeListener, which may be null.
                dialog.dismiss();
                if (closeListener != null) {
                    closeListener.onClick();
                }
            });
            return dialog;
        }
    }
}
