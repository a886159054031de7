/*
 * Top banner of a cleaning result screen: it inflates a layout holding an app icon, a title, a
 * subtitle, a tip line and an embedded CleanModuleGuideView, then rewrites those children for each
 * stage. setAppType picks the icon and tip, setCleanSize shows the pending size, and
 * setCleanFinished or setCleanNotNeed replace the tip with the module guide.
 */
package com.sylelix.module.clean.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylelix.module.clean.R;

public class CleanAppTopView extends FrameLayout {



    public static final int APP_WX= 1;
    public static final int APP_QQ = 2;


    private ImageView iconImage;
    private TextView titleText;
    private TextView subtitleText;
    private TextView tipText;
    private CleanModuleGuideView cleanModuleGuideView;

    public CleanAppTopView(Context context) {
        super(context);
        init(context);
    }

    public CleanAppTopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CleanAppTopView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // Every constructor ends here, so the child fields are set before any setter runs; the
        // setters assume these ids exist in the inflated layout.
        LayoutInflater.from(context).inflate(R.layout.view_clean_app_top, this, true);

        iconImage = findViewById(R.id.iv_icon);
        titleText = findViewById(R.id.tv_title);
        subtitleText = findViewById(R.id.tv_subtitle);
        tipText = findViewById(R.id.tv_tip);
        cleanModuleGuideView = findViewById(R.id.clean_module_guide);
    }

    /**
     * 设置要清理的App类型
     */
    public void setAppType(int appType) {
        // Only APP_WX and APP_QQ are matched; any other value leaves the current icon and tip
        // unchanged.
        if (appType == APP_WX) {
            iconImage.setImageResource(R.mipmap.app_wx);
            tipText.setText("定期清理微信，节省手机内存");
        } else if (appType == APP_QQ) {
            iconImage.setImageResource(R.mipmap.app_qq);
            tipText.setText("定期清理QQ，节省手机内存");
        }
    }

    /**
     * 设置需要清理的垃圾
     */
    public void setCleanSize(String cleanSize) {
        titleText.setText(cleanSize);
        subtitleText.setText("可清理");
    }

    /**
     * 执行清理完毕
     */
    public void setCleanFinished(String cleanSize) {
        titleText.setText("清理完成");
        subtitleText.setText("已成功清理 " + cleanSize + " 垃圾");

        // Both end states hide the tip and show the guide entrances in its place.
        tipText.setVisibility(GONE);
        cleanModuleGuideView.setVisibility(VISIBLE);
    }

    /**
     * 不需要清理
     */
    public void setCleanNotNeed() {
        titleText.setText("状态良好");
        // No other setter in this class changes the title color, so it stays set if the view is
        // later given another state.
        titleText.setTextColor(Color.parseColor("#5EFFAB"));
        subtitleText.setText("无需清理");

        tipText.setVisibility(GONE);
        cleanModuleGuideView.setVisibility(VISIBLE);
    }


}
