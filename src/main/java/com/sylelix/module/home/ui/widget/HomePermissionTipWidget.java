/*
 * Shows a corner icon whose image depends on a numeric tip type, and can play a wobble animation
 * on it. For type 1, starting the animation also shows a tip image for 3.5 seconds. Because
 * startAnim reads tipType, setTipType is meant to be called first. rotateAnimation tracks the
 * running animator: startAnim ignores calls while it is started, and the field is cleared when the
 * animation ends or by cancelAnim.
 */
package com.sylelix.module.home.ui.widget;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.sylelix.module.home.R;

public class HomePermissionTipWidget extends RelativeLayout {

    public ImageView iconView;
    private ImageView tipView;
    /**
     * Defaults to 0 until setTipType is called, in which case startAnim never shows the tip.
     */
    private int tipType;
    ObjectAnimator rotateAnimation;

    public HomePermissionTipWidget(Context context) {
        super(context);
        initView();
    }

    public HomePermissionTipWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public HomePermissionTipWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }


    private void initView() {
        setClipChildren(true);
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_permission, this, true);
        //右上角位置的控件
        iconView = view.findViewById(R.id.permission_icon);
        //tip提示view
        tipView = view.findViewById(R.id.permission_tip);
    }

    /**
     * 设置显示样式 clear 垃圾
     *
     * @param tipType 1：clear  2: login
     */
    public void setTipType(int tipType) {
        // Values outside 1 to 7 keep the clear icon, so they look like type 1, but tipType still
        // stores the raw value and only exactly 1 triggers the tip.
        int resId = R.mipmap.home_permission_icon;
        this.tipType = tipType;
        switch (tipType) {
            case 1://清理
                resId = R.mipmap.home_permission_icon;
                break;
            case 2://注册
                resId = R.mipmap.home_top_login;
                break;
            case 3://深度清理
                resId = R.mipmap.home_top_deep_clean;
                break;
            case 4://临时空间
                resId = R.mipmap.home_top_temp;
                break;
            case 5://加速
                resId = R.mipmap.home_top_speed_up;
                break;
            case 6://微信专清
                resId = R.mipmap.home_top_wx_clean;
                break;
            case 7://QQ专清
                resId = R.mipmap.home_top_qq_clean;
                break;
            default:
                break;
        }
        //图标设置
        if (iconView != null) {
            iconView.setImageResource(resId);
        }
    }

    public int getTipType() {
        return tipType;
    }

    //取消动画
    public void cancelAnim() {
        // isStarted is already true during the start delay, so this also stops an animation still
        // waiting to begin.
        if (rotateAnimation != null && rotateAnimation.isStarted()) {
            rotateAnimation.cancel();
            rotateAnimation = null;
        }
    }

    //启动动画
    public void startAnim() {
        //已经播放着动画 就不再进行
        if (rotateAnimation != null && rotateAnimation.isStarted()) {
            return;
        }
        if (tipType == 1) {//仅仅显示垃圾的出现tip 并给予提示
            showTip();
        }
        //晃动动画
        rotateAnimation = ObjectAnimator.ofFloat(iconView, "rotation", 0f, -15f, 0, 15f, 0f, -15f, 0, 15f, 0f);
        rotateAnimation.setStartDelay(1000);
        rotateAnimation.setDuration(500);
        rotateAnimation.setRepeatCount(3);
        rotateAnimation.start();

        rotateAnimation.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // Clearing the field on a natural end lets the next startAnim call run again.
                rotateAnimation = null;
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                // Each repeat pauses for 1 second before resuming. The full run is therefore a 1 s
                // delay plus four 500 ms passes and three 1 s pauses, about 6 seconds.
                animation.pause();
                iconView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        animation.resume();
                    }
                }, 1000);
            }
        });
    }

    private void showTip() {
        tipView.setVisibility(VISIBLE);
        // Posted on the icon's queue so the tip hides itself 3.5 seconds later, even if the wobble
        // is cancelled.
        iconView.postDelayed(new Runnable() {
            @Override
            public void run() {
                tipView.setVisibility(GONE);
            }
        }, 3500);
    }

}
