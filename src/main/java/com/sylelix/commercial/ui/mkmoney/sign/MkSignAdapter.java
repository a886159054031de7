/*
 * Binds each SignUpInfo to a day cell of the sign-in grid. Today's cell takes one of three looks,
 * chosen from hasSignUp and the adapter-wide doubleStatus. Unsigned shows a sign-in tip. Signed
 * with doubleStatus 0 shows an extra-reward tip with a video icon. Signed with doubleStatus 1
 * shows disabled coins in the signed colour. Other days change only the day label, coin colour and
 * coin visibility, based on signed state and cash. Coin and extra-coin text are set on every bind,
 * whichever branch runs.
 */
package com.sylelix.commercial.ui.mkmoney.sign;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sylelix.commercial.R;
import com.sylelix.lib.base.adapter.MsBaseRecycleAdapter;

public class MkSignAdapter extends MsBaseRecycleAdapter {
    /**0未领取 1已领取*/
    public int doubleStatus;
    public MkSignAdapter(Context context, int layout) {
        super(context, layout);
    }

    @Override
    public BaseHolder setViewHolder(View view, int viewType) {
        return new SignViewHolder(view);
    }

    @Override
    public void bindView(RecyclerView.ViewHolder holder, int position, Object item) {
        SignUpInfo signUpInfo = (SignUpInfo) item;
        SignViewHolder signHolder = (SignViewHolder) holder;
        // The casts run before this check; a null item survives its cast and returns here.
        if (signHolder == null || signUpInfo == null) {
            return;
        }
        // The red box shows whenever the day carries cash; the today branch may hide it again.
        signHolder.ivSignRedBox.setVisibility(signUpInfo.cash == 0 ? View.GONE : View.VISIBLE);
        if (signUpInfo.today) {
            // The two flags split the signed case by doubleStatus. Any other value, such as 2,
            // leaves both false, so a signed day shows enabled coins in the unsigned colour with
            // no tip.
            boolean isShowExtra = signUpInfo.hasSignUp && doubleStatus == 0;
            boolean isShowReceive = signUpInfo.hasSignUp && doubleStatus == 1;
            signHolder.tvSignTip.setVisibility(!signUpInfo.hasSignUp || isShowExtra ? View.VISIBLE : View.GONE);
            String tipStr = "";
            if (!signUpInfo.hasSignUp) {
                tipStr = "点我签到";
            } else {
                if (isShowExtra) {
                    tipStr = "额外奖励";
                }
            }
            signHolder.tvSignTip.setText(tipStr);
            // Coin status and coins hide only while the extra tip shows, since isShowExtra already
            // implies hasSignUp; the status uses INVISIBLE to keep its space, while the coins use
            // GONE.
            signHolder.tvSignCoinStatus.setVisibility(!signUpInfo.hasSignUp || !isShowExtra ? View.VISIBLE : View.INVISIBLE);
            signHolder.tvSignCoins.setVisibility(!signUpInfo.hasSignUp || !isShowExtra ? View.VISIBLE : View.GONE);
            // Same as isShowExtra alone, since that flag already requires hasSignUp.
            signHolder.ivSignVideo.setVisibility(signUpInfo.hasSignUp && isShowExtra ? View.VISIBLE : View.GONE);
            signHolder.tvSignCoinStatus.setEnabled(!isShowReceive);
            signHolder.tvSignCoins.setTextColor(!isShowReceive ? Color.parseColor("#ffcb692c") : Color.parseColor("#ff6f7a8e"));
            // A signed today gets a fixed label instead of its day number; other days always show
            // the day number.
            signHolder.tvSignDys.setText(signUpInfo.hasSignUp ? "已签" : (signUpInfo.days + "天"));
            signHolder.tvSignDys.setTextColor(signUpInfo.hasSignUp ? Color.parseColor("#ff999999") : Color.parseColor("#ff000000"));
            // Bobs the tip between -6 and 6 px on Y. One cycle lasts 1000 ms and repeats forever.
            // clearAnimation does not stop it, so autoCancel makes the animator of the next bind
            // cancel this one.
            if (signHolder.tvSignTip != null && signHolder.tvSignTip.getVisibility() == View.VISIBLE) {
                signHolder.tvSignTip.clearAnimation();
                ObjectAnimator animator = ObjectAnimator.ofFloat(signHolder.tvSignTip, "translationY",
                        new float[]{-6f, 6f, -6f});
                animator.setAutoCancel(true);
                animator.setDuration(1000);
                animator.setRepeatCount(ValueAnimator.INFINITE);
                animator.setRepeatMode(ObjectAnimator.RESTART);
                animator.start();
            }
            // Hides the red box shown above whenever the extra-reward tip is up.
            if (signUpInfo.hasSignUp && isShowExtra) {
                signHolder.ivSignRedBox.setVisibility(View.GONE);
            }
        } else {
            // Other days hide the video icon and tip. Coin status and coins show only when the day
            // has no cash, so a cash day shows just its red box.
            signHolder.tvSignDys.setText(signUpInfo.days + "天");
            signHolder.tvSignDys.setTextColor(signUpInfo.hasSignUp ? Color.parseColor("#ff999999") : Color.parseColor("#ff000000"));
            signHolder.ivSignVideo.setVisibility(View.GONE);
            signHolder.tvSignCoinStatus.setVisibility(signUpInfo.cash == 0 ? View.VISIBLE : View.INVISIBLE);
            signHolder.tvSignCoinStatus.setEnabled(!signUpInfo.hasSignUp);
            signHolder.tvSignCoins.setTextColor(!signUpInfo.hasSignUp ? Color.parseColor("#ffcb692c") : Color.parseColor("#ff6f7a8e"));
            signHolder.tvSignTip.clearAnimation();
            signHolder.tvSignTip.setVisibility(View.GONE);
            signHolder.tvSignCoins.setVisibility(signUpInfo.cash == 0 ? View.VISIBLE : View.GONE);

        }
        // Set in every branch, even when the coin view is hidden.
        signHolder.tvSignCoins.setText(signUpInfo.coin + "");
        // Extra coins appear only when non-zero, but the text is always written.
        signHolder.tvExraCoin.setVisibility(signUpInfo.extCoin != 0 ? View.VISIBLE : View.GONE);
        signHolder.tvExraCoin.setText(signUpInfo.extCoin + "");
    }

    @Override
    public void bindEvent(RecyclerView.ViewHolder holder, int position, Object item) {

    }

    /**
     * Holds a cell's views, looked up once when the item view is created.
     */
    public class SignViewHolder extends BaseHolder {
        private TextView tvSignCoinStatus, tvSignTip, tvSignDys;
        private TextView tvExraCoin, tvSignCoins;
        private ImageView ivSignVideo, ivSignRedBox;

        public SignViewHolder(View itemView) {
            super(itemView);
            tvSignCoinStatus = itemView.findViewById(R.id.tvSignCoinStatus);
            ivSignVideo = itemView.findViewById(R.id.ivSignVideo);
            tvSignDys = itemView.findViewById(R.id.tvSignDys);
            tvExraCoin = itemView.findViewById(R.id.tvExraCoin);
            tvSignCoins = itemView.findViewById(R.id.tvSignCoins);
            tvSignTip = itemView.findViewById(R.id.tvSignTip);
            ivSignRedBox = itemView.findViewById(R.id.ivSignRedBox);
        }
    }
}
