/*
 * Binds TaskBean rows for the daily task list: title, subtitle, done/max counter, coin prize,
 * label, icon and an action button. The button's text, background, colour and enabled state follow
 * item.status (1 to do, 2 to claim, anything else done). A watch-video task in status 1 with
 * seconds left shows a CountdownView instead of the button. When the countdown ends, it edits the
 * item and turns the button back on. Task codes known to TaskMarkUtil may use a special button
 * background.
 */
package com.sylelix.commercial.adapter;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.sylelix.commercial.R;
import com.sylelix.commercial.export.bean.TaskBean;
import com.sylelix.commercial.export.task.TaskMarkUtil;
import com.sylelix.lib.widget.SpecialFontTextView;
import com.sylelix.lib.widget.countdownview.CountdownView;

public class MkDailyTaskAdapter extends BaseTaskAdapter<TaskBean> {

    @Override
    protected void convert(BaseViewHolder helper, TaskBean item) {
        // Runs the base lookup of views into the shared fields; the binding below still fetches
        // each view from the holder itself.
        super.convert(helper, item);
        (helper.<TextView>getView(R.id.tvTaskTitle)).setText(item.title);
        helper.getView(R.id.tvTaskDes).setVisibility(TextUtils.isEmpty(item.subTitle) ? View.GONE : View.VISIBLE);
        (helper.<TextView>getView(R.id.tvTaskDes)).setText(item.subTitle);
        // The counter is hidden only when both numbers are at most zero: 0 of 0 hides it, while 2
        // done of 0 max shows "2" and "/0)".
        helper.getView(R.id.taskCountLayout)
                .setVisibility((item.maxNum <= 0 && item.finishNum <= 0) ? View.GONE : View.VISIBLE);
        (helper.<SpecialFontTextView>getView(R.id.tvTaskDailyUsedCount)).setText(item.finishNum + "");
        (helper.<TextView>getView(R.id.tvTaskDailyTotalCount)).setText(String.format("/%s)", item.maxNum));
        // A prize of 0 hides the coin badge; 50 shows "+50".
        helper.getView(R.id.coinAddLagLayout)
                .setVisibility(item.prize == 0 ? View.GONE : View.VISIBLE);
        (helper.<TextView>getView(R.id.tvTaskAddCoinTip)).setText(String.format("+%s", item.prize));

        // status: 1 去完成, 2 去领取, 3 已完成
        if ("G8_WATCH_VIDEO".equals(item.code) && item.countDown != 0
                && (1 == item.status)) {
            // The countdown takes the button's place until it ends.
            helper.getView(R.id.tvTaskBtn).setVisibility(View.GONE);
            helper.getView(R.id.mkVideoDownView).setVisibility(View.VISIBLE);
            ((CountdownView)helper.getView(R.id.mkVideoDownView)).setOnCountdownEndListener(new CountdownView.OnCountdownEndListener() {
                @Override
                public void onEnd(CountdownView cv) {
                    // On end, the row's state is rebuilt from the item; reaching maxNum (e.g. 3 of
                    // 3) moves status to 3 even if it was still 1.
                    cv.setVisibility(View.GONE);
                    if(item.finishNum >= item.maxNum) {
                        item.status = 3;
                    }
                    // Zeroing countDown makes the next bind of this item take the plain-button
                    // branch instead of restarting the countdown.
                    item.countDown = 0;
                    // Status 1 uses the server's buttonName, or "去完成" if it is empty; 2 gives
                    // "去领取"; any other value gives "已完成".
                    String taskBtnTitle = 1 == item.status ?
                            (TextUtils.isEmpty(item.buttonName) ? "去完成" : item.buttonName)
                            : (2 == item.status ? "去领取" : "已完成");
                    TextView tvTaskBtn = helper.getView(R.id.tvTaskBtn);
                    tvTaskBtn.setBackground(item.status == 2 ?
                            mContext.getResources().getDrawable(R.drawable.shape_mk_task_get_bg) :
                            mContext.getResources().getDrawable(R.drawable.select_mk_task_btn));
                    tvTaskBtn.setText(taskBtnTitle);
                    // Only the done state (3) disables the button.
                    tvTaskBtn.setEnabled(!(3 == item.status));
                    tvTaskBtn.setVisibility(View.VISIBLE);
                }
            });
            ((CountdownView)helper.getView(R.id.mkVideoDownView)).start(item.countDown * 1000);
        } else {
            String taskBtnTitle = 1 == item.status ?
                    (TextUtils.isEmpty(item.buttonName) ? "去完成" : item.buttonName)
                    : (2 == item.status ? "去领取" : "已完成");
            // Status 3 disables the button; 1, 2 and other values leave it enabled.
            boolean enable = !(3 == item.status);
            (helper.<TextView>getView(R.id.tvTaskBtn)).setText(taskBtnTitle);
            // For codes TaskMarkUtil does not mark, status 2 gets the claim background. Statuses 2
            // and 3 get white text, and all others get orange.
            if (!TaskMarkUtil.isContainTaskCode(item)) {
                helper.<View>getView(R.id.tvTaskBtn).setBackground(item.status == 2 ?
                        mContext.getResources().getDrawable(R.drawable.shape_mk_task_get_bg) :
                        mContext.getResources().getDrawable(R.drawable.select_mk_task_btn));
                (helper.<TextView>getView(R.id.tvTaskBtn)).setTextColor(item.status == 2
                        || item.status == 3 ?
                        Color.parseColor("#FFFFFFFF") : Color.parseColor("#FFF69920"));
            } else {
                // A marked code uses its own drawable with white text. If none is found, it falls
                // back to the status styling.
                Drawable drawable = TaskMarkUtil.getTaskMarkDrawable(mContext, item.code);
                if(drawable != null) {
                    helper.<View>getView(R.id.tvTaskBtn).setBackground(drawable);
                    (helper.<TextView>getView(R.id.tvTaskBtn)).setTextColor(Color.parseColor("#FFFFFFFF"));
                } else {
                    helper.<View>getView(R.id.tvTaskBtn).setBackground(item.status == 2 ?
                            mContext.getResources().getDrawable(R.drawable.shape_mk_task_get_bg) :
                            mContext.getResources().getDrawable(R.drawable.select_mk_task_btn));
                    (helper.<TextView>getView(R.id.tvTaskBtn)).setTextColor(item.status == 2
                            || item.status == 3 ?
                            Color.parseColor("#FFFFFFFF") : Color.parseColor("#FFF69920"));
                }
            }
            // A reused holder may have been left in countdown mode, so the countdown is hidden and
            // the button shown again.
            helper.getView(R.id.tvTaskBtn).setEnabled(enable);
            helper.getView(R.id.mkVideoDownView).setVisibility(View.GONE);
            helper.getView(R.id.tvTaskBtn).setVisibility(View.VISIBLE);
        }

        // label 如果有值就显示，无值不显示
        helper.getView(R.id.tvTaskLabel)
                .setVisibility(TextUtils.isEmpty(item.label) ? View.GONE : View.VISIBLE);
        (helper.<TextView>getView(R.id.tvTaskLabel)).setText(item.label);

        (helper.<SimpleDraweeView>getView(R.id.taskIcon)).setImageURI(item.icon);
    }
}
