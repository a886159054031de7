/*
 * Binds one video reward cell from its finish count and countdown. A finished item has finishTimes
 * at or over timesLimit and shows disabled with white coin text. An unfinished item is disabled
 * only while a countdown runs. When countDownEndTime is not 0 the countdown view starts, and when
 * it ends the cell is redrawn as claimable or claimed.
 */
package com.sylelix.commercial.ui.mkmoney.task;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sylelix.commercial.R;
import com.sylelix.commercial.export.bean.MkVideoBean;
import com.sylelix.lib.widget.countdownview.CountdownView;

public class MkVideoAdapter extends BaseQuickAdapter<MkVideoBean, BaseViewHolder> {


    public MkVideoAdapter(int layoutResId) {
        super(layoutResId);

    }

    @Override
    protected void convert(BaseViewHolder helper, MkVideoBean item) {

        TextView tvVideoCoinStatus = helper.getView(R.id.tvVideoCoinStatus);
        TextView tvVideoCoins = helper.getView(R.id.tvVideoCoins);
        TextView tvVideoStatus = helper.getView(R.id.tvVideoStatus);
        CountdownView mkVdotDownView = helper.getView(R.id.mkVdotDownView);

        boolean isFinish = item.finishTimes >= item.timesLimit;
        // Any non-zero countDownEndTime counts as a running countdown, whatever its sign.
        boolean isCountDown = item.countDownEndTime != 0;

        if (isFinish) {
            tvVideoCoinStatus.setEnabled(false);
        } else {
            tvVideoCoinStatus.setEnabled(!isCountDown);
        }

        tvVideoCoins.setTextColor(
                isFinish || isCountDown ? Color.WHITE :
                        Color.parseColor("#ff925600"));

        tvVideoCoins.setText("" + item.coin);

        mkVdotDownView.setVisibility(isCountDown ? View.VISIBLE : View.GONE);

        if (isCountDown) {

            // The value is multiplied by 1000 before start, for example 90 becomes 90000.
            long countdownMillis = item.countDownEndTime * 1000;
            mkVdotDownView.setOnCountdownEndListener(new CountdownView.OnCountdownEndListener() {
                @Override
                public void onEnd(CountdownView cv) {
                    // Recomputed from the item when the countdown ends, so counts changed on that
                    // item in the meantime are used.
                    boolean isFinish = item.finishTimes >= item.timesLimit;
                    tvVideoCoinStatus.setEnabled(!isFinish);
                    tvVideoCoins.setTextColor(
                            isFinish ? Color.WHITE :
                                    Color.parseColor("#ff925600"));

                    tvVideoCoins.setText("" + item.coin);
                    mkVdotDownView.setVisibility(View.GONE);
                    tvVideoStatus.setVisibility(View.VISIBLE);
                    tvVideoStatus.setText(isFinish ? "已领取" : "立即领取");
                    tvVideoStatus.setTextColor(Color.parseColor(isFinish ? "#ff999999" : "#ff000000"));
                }
            });
            mkVdotDownView.start(countdownMillis);
        } else {
            // A countdown left by an earlier bind of this holder must not end on this item.
            mkVdotDownView.setOnCountdownEndListener(null);
        }


        // INVISIBLE rather than GONE keeps the status text's space while the countdown shows.
        // onEnd makes it visible again.
        tvVideoStatus.setVisibility(isCountDown ? View.INVISIBLE : View.VISIBLE);
        tvVideoStatus.setText(isFinish ? "已领取" : "立即领取");
        tvVideoStatus.setTextColor(Color.parseColor(isFinish ? "#ff999999" : "#ff000000"));


    }
}
