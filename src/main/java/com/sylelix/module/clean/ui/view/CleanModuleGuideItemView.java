/*
 * One entry of the module guide, an icon with a label, configured by a module type constant that
 * picks a normal or highlighted drawable and a fixed name. setHighlight reuses the stored type to
 * redraw the icon and starts a pulsing scale animation. isUsedToday maps the same type to its own
 * CleanModuleUtil key to ask whether that module was used on the current day. setModuleType must
 * be called first, since both later methods read the stored type.
 */
package com.sylelix.module.clean.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylelix.module.clean.R;
import com.sylelix.module.clean.utils.CleanModuleUtil;

public class CleanModuleGuideItemView extends LinearLayout {


    public static final int TYPE_SPEEDUP = 1;
    public static final int TYPE_NET_ENHANCE = 2;
    public static final int TYPE_WX_CLEAN = 3;
    public static final int TYPE_FILE_MANAGER = 4;
    public static final int TYPE_DEEP_CLEAN = 5;
    public static final int TYPE_TEMPERATURE = 6;


    /**
     * Stays 0 until setModuleType runs; 0 matches no TYPE_ constant, so before then the icon and
     * label keep their inflated state and isUsedToday returns false.
     */
    private int type;

    /**
     * Exposed through isHighlight, which the guide's click handler uses to tag whether a
     * highlighted entry was tapped.
     */
    private boolean highlight;

    private ImageView iconView;
    private TextView nameView;

    public CleanModuleGuideItemView(Context context) {
        super(context);
        init(context);
    }

    public CleanModuleGuideItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CleanModuleGuideItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.item_clean_module_guide, this, true);

        // The layout is inflated into this LinearLayout itself, so the vertical orientation stacks
        // the inflated children top to bottom.
        setOrientation(LinearLayout.VERTICAL);
        iconView = findViewById(R.id.iv_icon);
        nameView = findViewById(R.id.tv_name);

    }

    /**
     * Both fields are stored before the switch, so an unknown type is still remembered even though
     * it changes neither icon nor text.
     */
    public void setModuleType(int type, boolean highlight) {
        this.type = type;
        this.highlight = highlight;

        switch (type) {
            case TYPE_SPEEDUP:
                iconView.setImageResource(highlight ? R.drawable.ic_module_speedup_hl : R.drawable.ic_module_speedup);
                nameView.setText("手机加速");
                break;
            case TYPE_NET_ENHANCE:
                iconView.setImageResource(highlight ? R.drawable.ic_module_net_enhance_hl : R.drawable.ic_module_net_enhance);
                nameView.setText("网络加速");
                break;
            case TYPE_WX_CLEAN:
                iconView.setImageResource(highlight ? R.drawable.ic_module_wx_clean_hl : R.drawable.ic_module_wx_clean);
                nameView.setText("微信清理");
                break;
            case TYPE_FILE_MANAGER:
                iconView.setImageResource(highlight ? R.drawable.ic_module_file_manager_hl : R.drawable.ic_module_file_manager);
                nameView.setText("文件管理");
                break;

            case TYPE_DEEP_CLEAN:
                iconView.setImageResource(highlight ? R.drawable.ic_module_deep_clean_hl : R.drawable.ic_module_deep_clean);
                nameView.setText("深度清理");
                break;
            case TYPE_TEMPERATURE:
                iconView.setImageResource(highlight ? R.drawable.ic_module_temperature_hl : R.drawable.ic_module_temperature);
                nameView.setText("手机降温");
                break;
        }
    }


    /**
     * With false this only redraws the normal icon; with true the highlighted drawable is set
     * first and then animated.
     */
    public void setHighlight(boolean highlight) {
        setModuleType(type, highlight);
        if (highlight) {
            // Scales the icon between 0.95 and 1.1 of its size about its own center; with REVERSE
            // and INFINITE it grows for 1000 ms, shrinks for 1000 ms, and keeps pulsing with no
            // end count.
            ScaleAnimation newAnim = new ScaleAnimation(0.95f, 1.1f, 0.95f, 1.1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            newAnim.setDuration(1000);
            newAnim.setRepeatMode(Animation.REVERSE);
            newAnim.setRepeatCount(Animation.INFINITE);
            iconView.startAnimation(newAnim);
        }
    }


    public boolean isHighlight() {
        return highlight;
    }


    public boolean isUsedToday() {
        // One timestamp is taken and passed to the same-day check, and each type is tested against
        // its own KEY_USE_TIME_ key.
        long now = System.currentTimeMillis();
        switch (type) {
            case TYPE_SPEEDUP:
                return CleanModuleUtil.isModuleUsedInSameDay(CleanModuleUtil.KEY_USE_TIME_SPEEDUP, now);
            case TYPE_NET_ENHANCE:
                return CleanModuleUtil.isModuleUsedInSameDay(CleanModuleUtil.KEY_USE_TIME_NET_ENHANCE, now);
            case TYPE_WX_CLEAN:
                return CleanModuleUtil.isModuleUsedInSameDay(CleanModuleUtil.KEY_USE_TIME_WX_CLEAN, now);
            case TYPE_FILE_MANAGER:
                return CleanModuleUtil.isModuleUsedInSameDay(CleanModuleUtil.KEY_USE_TIME_FILE_MANAGER, now);
            case TYPE_DEEP_CLEAN:
                return CleanModuleUtil.isModuleUsedInSameDay(CleanModuleUtil.KEY_USE_TIME_DEEP_CLEAN, now);
            case TYPE_TEMPERATURE:
                return CleanModuleUtil.isModuleUsedInSameDay(CleanModuleUtil.KEY_USE_TIME_TEMPERATURE, now);
        }
        // Reached only for a type that matches no constant, such as the initial 0, so such an
        // entry counts as unused.
        return false;
    }

}
