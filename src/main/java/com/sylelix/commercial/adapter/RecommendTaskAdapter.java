/*
 * Binds TaskBean rows for the recommended task list, with the same fields and status-driven button
 * as the daily list. Two things differ. The watch-video countdown keeps an absolute end time on
 * the item, so rebinding does not restart it. Tasks TaskMarkUtil marks as recommended can pulse
 * their button. The pulse is driven by an attach-state listener stored in the row's itemView tag.
 * A Boolean in the button's tag tells that listener whether to animate. Each bind resets both tags
 * and the countdown listener, because holders are reused across items.
 */
package com.sylelix.commercial.adapter;

import android.graphics.Color;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.sylelix.commercial.R;
import com.sylelix.commercial.export.bean.TaskBean;
import com.sylelix.commercial.export.task.TaskMarkUtil;
import com.sylelix.lib.widget.SpecialFontTextView;
import com.sylelix.lib.widget.countdownview.CountdownView;

public class RecommendTaskAdapter extends BaseTaskAdapter<TaskBean> {

    /**
     * The base convert is not called here, so BaseTaskAdapter's view fields are not filled for
     * this adapter.
     */
    @Override
    protected void convert(BaseViewHolder helper, TaskBean item) {
        (helper.<TextView>getView(R.id.tvTaskTitle)).setText(item.title);
        helper.getView(R.id.tvTaskDes).setVisibility(TextUtils.isEmpty(item.subTitle) ? View.GONE : View.VISIBLE);
        (helper.<TextView>getView(R.id.tvTaskDes)).setText(item.subTitle);
        helper.getView(R.id.taskCountLayout)
                .setVisibility((item.maxNum <= 0 && item.finishNum <= 0) ? View.GONE : View.VISIBLE);
        (helper.<SpecialFontTextView>getView(R.id.tvTaskDailyUsedCount)).setText(item.finishNum + "");
        (helper.<TextView>getView(R.id.tvTaskDailyTotalCount)).setText(String.format("/%s)", item.maxNum));
        helper.getView(R.id.coinAddLagLayout)
                .setVisibility(item.prize == 0 ? View.GONE : View.VISIBLE);
        (helper.<TextView>getView(R.id.tvTaskAddCoinTip)).setText(String.format("+%s", item.prize));

        // status: 1 去完成, 2 去领取, 3 已完成
        if ("G8_WATCH_VIDEO".equals(item.code) && item.countDown != 0
                && (1 == item.status)) {
            helper.getView(R.id.tvTaskBtn).setVisibility(View.GONE);
            helper.getView(R.id.mkVideoDownView).setVisibility(View.VISIBLE);
            // A pulse flag left by an earlier bind of this holder must not animate this button.
            helper.getView(R.id.tvTaskBtn).setTag(null);
            // Stops any pulse still running from an earlier bind.
            helper.getView(R.id.tvTaskBtn).clearAnimation();
            ((CountdownView)helper.getView(R.id.mkVideoDownView)).setOnCountdownEndListener(new CountdownView.OnCountdownEndListener() {
                @Override
                public void onEnd(CountdownView cv) {
                    // Ending follows the daily list: status becomes 3 once finishNum reaches
                    // maxNum, and countDown is zeroed so later binds use the plain button.
                    cv.setVisibility(View.GONE);
                    if(item.finishNum >= item.maxNum) {
                        item.status = 3;
                    }
                    item.countDown = 0;
                    String taskBtnTitle = 1 == item.status ?
                            (TextUtils.isEmpty(item.buttonName) ? "去完成" : item.buttonName)
                            : (2 == item.status ? "去领取" : "已完成");
                    TextView tvTaskBtn = helper.getView(R.id.tvTaskBtn);
                    tvTaskBtn.setBackground(item.status == 2 ?
                            mContext.getResources().getDrawable(R.drawable.shape_mk_task_get_bg) :
                            mContext.getResources().getDrawable(R.drawable.select_mk_task_btn));
                    tvTaskBtn.setText(taskBtnTitle);
                    tvTaskBtn.setEnabled(!(3 == item.status));
                    tvTaskBtn.setVisibility(View.VISIBLE);
                }
            });
            // The end time is kept on the item, so a row bound again counts on from where it was.
            if (item.countDownEndAt == 0) {
                // Zero means no end time has been set yet. The long multiply gives, at uptime
                // 500000 with countDown 30, an end of 530000. A rebind at 510000 then starts with
                // 20000 ms left.
                item.countDownEndAt = SystemClock.uptimeMillis() + item.countDown * 1000L;
            }
            ((CountdownView)helper.getView(R.id.mkVideoDownView)).start(item.countDownEndAt - SystemClock.uptimeMillis());
        } else {
            // Status styling matches the daily list, but marked codes get no special drawable
            // here.
            String taskBtnTitle = 1 == item.status ?
                    (TextUtils.isEmpty(item.buttonName) ? "去完成" : item.buttonName)
                    : (2 == item.status ? "去领取" : "已完成");
            boolean enable = !(3 == item.status);
            (helper.<TextView>getView(R.id.tvTaskBtn)).setText(taskBtnTitle);
            helper.<View>getView(R.id.tvTaskBtn).setBackground(item.status == 2 ?
                    mContext.getResources().getDrawable(R.drawable.shape_mk_task_get_bg) :
                    mContext.getResources().getDrawable(R.drawable.select_mk_task_btn));
            (helper.<TextView>getView(R.id.tvTaskBtn)).setTextColor(item.status == 2
                    || item.status == 3 ?
                    Color.parseColor("#FFFFFFFF") : Color.parseColor("#FFF69920"));
            helper.getView(R.id.tvTaskBtn).setEnabled(enable);
            helper.getView(R.id.mkVideoDownView).setVisibility(View.GONE);
            // A countdown left by an earlier bind of this holder must not end on this task.
            ((CountdownView)helper.getView(R.id.mkVideoDownView)).setOnCountdownEndListener(null);
            helper.getView(R.id.tvTaskBtn).setVisibility(View.VISIBLE);
            // The button tag is cleared, so an attach listener left from an earlier recommended
            // task finds null and does not animate.
            helper.getView(R.id.tvTaskBtn).setTag(null);
            helper.getView(R.id.tvTaskBtn).clearAnimation();
            // Only recommended codes register the pulse listener; other rows keep the cleared tag.
            if(TaskMarkUtil.isContainRecommendTaskCode(item)) {
                // The itemView tag holds the listener from the previous bind; removing it keeps
                // listeners from piling up on the same view.
                if (helper.itemView.getTag() != null) {
                    helper.itemView.
                            removeOnAttachStateChangeListener((View.OnAttachStateChangeListener)
                                    helper.itemView.getTag());
                }
                helper.getView(R.id.tvTaskBtn).clearAnimation();
                boolean animation = TaskMarkUtil.isAnimationToTaskBtn(item);
                // True or false here decides, at attach time, whether the button pulses for this
                // task.
                helper.getView(R.id.tvTaskBtn).setTag(animation);
                final View.OnAttachStateChangeListener listener = new View.OnAttachStateChangeListener() {
                    @Override
                    public void onViewAttachedToWindow(View v) {
                        // A null tag means the holder was since bound to a task without the flag.
                        // Listeners left on non-recommended rows are not removed, so this check is
                        // what stops them.
                        if(helper.getView(R.id.tvTaskBtn).getTag() == null) {
                            return;
                        }
                        if((boolean)(helper.<View>getView(R.id.tvTaskBtn).getTag())) {
                            // Scales from 95% to 110% about the centre, one second each way,
                            // reversing without end until cleared.
                            ScaleAnimation scaleAnimation = new ScaleAnimation(0.95f,
                                    1.1f, 0.95f, 1.1f,
                                    Animation.RELATIVE_TO_SELF, 0.5F,
                                    Animation.RELATIVE_TO_SELF, 0.5F);
                            scaleAnimation.setDuration(1000);
                            scaleAnimation.setRepeatMode(Animation.REVERSE);
                            scaleAnimation.setRepeatCount(Animation.INFINITE);
                            helper.getView(R.id.tvTaskBtn).startAnimation(scaleAnimation);
                        }
                    }

                    @Override
                    public void onViewDetachedFromWindow(View v) {
                        // Stopping the pulse on detach keeps a recycled or scrolled-away row from
                        // animating; the next attach starts it again.
                        if(helper.getView(R.id.tvTaskBtn).getAnimation() != null) {
                            helper.getView(R.id.tvTaskBtn).clearAnimation();
                        }
                    }
                };
                // The listener is stored in the tag as well, so the next bind can remove it.
                helper.itemView.addOnAttachStateChangeListener(listener);
                helper.itemView.setTag(listener);
            }

        }

        // label 如果有值就显示，无值不显示
        helper.getView(R.id.tvTaskLabel)
                .setVisibility(TextUtils.isEmpty(item.label) ? View.GONE : View.VISIBLE);
        (helper.<TextView>getView(R.id.tvTaskLabel)).setText(item.label);

        (helper.<SimpleDraweeView>getView(R.id.taskIcon)).setImageURI(item.icon);
    }
}
