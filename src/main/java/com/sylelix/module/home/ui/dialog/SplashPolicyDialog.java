/*
 * Shows the full-screen, non-cancelable policy consent dialog. Its accept and decline buttons
 * dismiss it and then call the matching method of the nested OnClickListener. With no listener
 * set, the buttons do nothing, and since a back press can't close it, the dialog stays up. Two
 * fixed character ranges of the content string are made tappable and open in-app web pages through
 * BaseRouterService.
 */
package com.sylelix.module.home.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sylelix.lib.arouter.BaseRouterService;
import com.sylelix.module.home.R;

public class SplashPolicyDialog extends Dialog {

    private View mAccessBtn;
    private View mDisAccessBtn;
    /**
     * Typed as the nested interface below, which hides the OnClickListener inherited through
     * DialogInterface.
     */
    private OnClickListener mListener;

    public SplashPolicyDialog(Context context) {
        super(context);
        init();
    }

    public SplashPolicyDialog(Context context, int themeResId) {
        super(context, themeResId);
        init();
    }

    protected SplashPolicyDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        init();
    }

    public void setClickListener(OnClickListener listener) {
        this.mListener = listener;
    }

    private void init() {
        final View view = LayoutInflater.from(getContext()).inflate(R.layout.splash_auth_policy, null);
        setContentView(view);
        setLayoutFullScreen();
        setCancelable(false);

        mAccessBtn = view.findViewById(R.id.splash_access_btn);
        mDisAccessBtn = view.findViewById(R.id.splash_not_access_btn);
        mAccessBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mListener != null) {
                    // dismiss() is called before the callback, so the callback can move on without
                    // closing the dialog itself.
                    dismiss();
                    mListener.onAccessClick();
                }
            }
        });
        mDisAccessBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mListener != null) {
                    dismiss();
                    mListener.onDisallowClick();
                }
            }
        });

        // Runs after setContentView, since it finds the text view through the dialog's own
        // findViewById.
        handleSpannableString();

        // immersive full screen: hide status and navigation bars
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN);
    }

    /**
     * Both spans use hard-coded offsets into the string resource: characters 41 to 46 and 48 to
     * 53, six each, because the end index is exclusive. Editing the string moves the words out
     * from under them, and a string shorter than 54 characters makes setSpan throw.
     */
    private void handleSpannableString() {
        TextView readContentTv = findViewById(R.id.splash_policy_read_content);
        String readContent = getContext().getString(R.string.splash_policy_content);
        SpannableString contentSpannableString = new SpannableString(readContent);
        contentSpannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {
                navigateWebView("https://m.policy.example/clean-tools-user-agreement/", true, "用户协议");
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // Colours the link text with the primary colour and removes the underline that the
                // default ClickableSpan drawing adds.
                ds.setColor(getContext().getResources().getColor(R.color.colorPrimary));
                ds.setUnderlineText(false);
            }
        }, 41, 47, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        contentSpannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {
                navigateWebView("https://m.policy.example/clean-tools-user-agreement/privacy", true, "隐私政策");
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(getContext().getResources().getColor(R.color.colorPrimary));
                ds.setUnderlineText(false);
            }
        }, 48, 54, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        readContentTv.setText(contentSpannableString);
        // Without LinkMovementMethod the TextView would not pass taps on to the ClickableSpans.
        readContentTv.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Opens the page through BaseRouterService with the given title-bar setting; both callers pass
     * true.
     */
    private void navigateWebView(String url, boolean showTitle, String title) {
        BaseRouterService.navigateWebActivity(url, showTitle, title);
    }

    private void setLayoutFullScreen() {
        if (getWindow() == null) {
            return;
        }

        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    /**
     * Implemented by the caller. onAccessClick follows the accept button and onDisallowClick the
     * decline button, each after dismiss().
     */
    public interface OnClickListener {
        void onAccessClick();

        /**
         * 不允许操作
         */
        void onDisallowClick();
    }
}
