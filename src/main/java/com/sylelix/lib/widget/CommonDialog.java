/*
 * Collects texts and the confirm listener in a Builder, then build turns them into an AlertDialog,
 * shows it and returns it. The top text becomes the positive button and the bottom text the
 * negative one. Both buttons close the dialog, and only the top one calls back.
 */
package com.sylelix.lib.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;

/**
 * A notice with a title, a text and two buttons; the top button confirms, the bottom one cancels.
 */
public class CommonDialog {

    public static class Builder {

        private String mTitle;
        private String mDes;
        private String mTopBtnTxt;
        private String mBottomBtnTxt;
        private View.OnClickListener mTopClick;

        public Builder titleTxt(String title) {
            mTitle = title;
            return this;
        }

        public Builder desTxt(String des) {
            mDes = des;
            return this;
        }

        public Builder topBtnTxt(String text) {
            mTopBtnTxt = text;
            return this;
        }

        public Builder bottomBtnTxt(String text) {
            mBottomBtnTxt = text;
            return this;
        }

        public Builder topButtonClick(View.OnClickListener listener) {
            mTopClick = listener;
            return this;
        }

        /**
         * Builds the dialog and shows it over the activity.
         */
        public Dialog build(Activity activity) {
            // The fields are read at build time, so every setter must be called before build.
            AlertDialog dialog = new AlertDialog.Builder(activity)
                    .setTitle(mTitle)
                    .setMessage(mDes)
                    .setPositiveButton(mTopBtnTxt, (d, which) -> {
                        if (mTopClick != null) {
                            // The listener receives null instead of a view, so it must not use its
                            // argument.
                            mTopClick.onClick(null);
                        }
                    })
                    .setNegativeButton(mBottomBtnTxt, null)
                    .create();
            // Already shown when returned; the returned dialog lets the caller dismiss it later.
            dialog.show();
            return dialog;
        }
    }
}
