/*
 * Row of shortcut entries shown after a cleaning task, each a CleanModuleGuideItemView that opens
 * another module when tapped. On inflation it adds five entries to a container, hides the one
 * matching the screen that hosts it, and highlights one visible entry not used today, starting
 * from a random position. A tap records a click event tagged with whether the entry was
 * highlighted, navigates through CleanServiceUtil, and finishes the host Activity when the context
 * is one.
 */
package com.sylelix.module.clean.ui.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.sylelix.lib.bi.CountUtil;
import com.sylelix.mclean.export.CleanServiceUtil;
import com.sylelix.module.clean.R;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class CleanModuleGuideView extends LinearLayout implements View.OnClickListener {

    public static final int VIEW_CLEAN = 0;
    public static final int VIEW_TEMPERATURE = 1;
    public static final int VIEW_SPEEDUP = 2;
    public static final int VIEW_WX_CLEAN = 3;
    public static final int VIEW_QQ_CLEAN = 4;


    /**
     * Read only in the two-argument constructor; the other constructors leave it at 0, which is
     * VIEW_CLEAN, so those instances hide the deep clean entry.
     */
    private int parentViewType;

    private CleanModuleGuideItemView speedupView;
    private CleanModuleGuideItemView netEnhanceView;
    private CleanModuleGuideItemView wxCleanView;
    private CleanModuleGuideItemView fileManagerView;
    private CleanModuleGuideItemView deepCleanView;
    private CleanModuleGuideItemView temperatureView;

    private LinearLayout entranceContainer;

    public CleanModuleGuideView(Context context) {
        super(context);
        init(context);
    }

    public CleanModuleGuideView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // The attribute is read before init because init ends by calling setParentViewType with
        // this field; swapping the order would always apply the default VIEW_CLEAN.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.clean_module_guide);
        parentViewType = array.getInt(R.styleable.clean_module_guide_parentViewType, VIEW_CLEAN);
        array.recycle();
        init(context);
    }

    public CleanModuleGuideView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_clean_module_guide, this, true);

        setOrientation(LinearLayout.VERTICAL);
        // The highlight loop later casts every child of this container to
        // CleanModuleGuideItemView, so it must hold only such items.
        entranceContainer = findViewById(R.id.entrance_container);

        //手机加速
        speedupView = new CleanModuleGuideItemView(context);
        // Each entry starts unhighlighted with wrap_content size and weight 1, so the spare width
        // is shared equally among visible entries; entries are added in the order speedup,
        // network, WeChat, deep clean, temperature, and each uses this view as its click listener.
        speedupView.setModuleType(CleanModuleGuideItemView.TYPE_SPEEDUP, false);
        LinearLayout.LayoutParams speedupLp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        speedupLp.weight = 1;
        entranceContainer.addView(speedupView, speedupLp);
        speedupView.setOnClickListener(this);

        //网络加速
        netEnhanceView = new CleanModuleGuideItemView(context);
        netEnhanceView.setModuleType(CleanModuleGuideItemView.TYPE_NET_ENHANCE, false);
        LinearLayout.LayoutParams netEnhanceLp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        netEnhanceLp.weight = 1;
        entranceContainer.addView(netEnhanceView, netEnhanceLp);
        netEnhanceView.setOnClickListener(this);

        //微信清理
        wxCleanView = new CleanModuleGuideItemView(context);
        wxCleanView.setModuleType(CleanModuleGuideItemView.TYPE_WX_CLEAN, false);
        LinearLayout.LayoutParams wxCleanLp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        wxCleanLp.weight = 1;
        entranceContainer.addView(wxCleanView, wxCleanLp);
        wxCleanView.setOnClickListener(this);

        //深度清理
        deepCleanView = new CleanModuleGuideItemView(context);
        deepCleanView.setModuleType(CleanModuleGuideItemView.TYPE_DEEP_CLEAN, false);
        LinearLayout.LayoutParams deepCleanLp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        deepCleanLp.weight = 1;
        entranceContainer.addView(deepCleanView, deepCleanLp);
        deepCleanView.setOnClickListener(this);

        //手机降温
        temperatureView = new CleanModuleGuideItemView(context);
        temperatureView.setModuleType(CleanModuleGuideItemView.TYPE_TEMPERATURE, false);
        LinearLayout.LayoutParams temperLp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        temperLp.weight = 1;
        entranceContainer.addView(temperatureView, temperLp);
        temperatureView.setOnClickListener(this);

        // Runs last, once all five entries exist, because it hides and highlights them.
        setParentViewType(parentViewType);
    }


    /**
     * 设置父界面是哪个界面，从而减少一个不必要的显示（减少自己）
     */
    private void setParentViewType(int parentViewType) {
        // At most one entry is hidden per known parent type; VIEW_QQ_CLEAN hides the WeChat entry
        // just as VIEW_WX_CLEAN does, and an unknown value hides none.
        switch (parentViewType) {
            case VIEW_CLEAN:
                deepCleanView.setVisibility(GONE);
                break;
            case VIEW_TEMPERATURE:
                temperatureView.setVisibility(GONE);
                break;
            case VIEW_SPEEDUP:
                speedupView.setVisibility(GONE);
                break;
            case VIEW_WX_CLEAN:
                wxCleanView.setVisibility(GONE);
                break;
            case VIEW_QQ_CLEAN:
                wxCleanView.setVisibility(GONE);
                break;
        }


        // 从随机位置开始，高亮第一个可见且今天未使用过的入口
        int randomIndex = new Random().nextInt(entranceContainer.getChildCount());

        // The index runs over childCount consecutive values and wraps with modulo, so each child
        // is tried once. With five children and randomIndex 3, i goes from 3 to 7 and visits
        // children 3, 4, 0, 1, 2; if every visible entry was used today, none is highlighted.
        for (int i = randomIndex; i < entranceContainer.getChildCount() + randomIndex; i++) {
            CleanModuleGuideItemView moduleGuideItemView = (CleanModuleGuideItemView) entranceContainer.getChildAt(
                    i % entranceContainer.getChildCount());
            if(moduleGuideItemView.getVisibility() == VISIBLE && !moduleGuideItemView.isUsedToday()) {
                moduleGuideItemView.setHighlight(true);
                break;
            }
        }


    }


    @Override
    public void onClick(View v) {
        // A fresh map per click; "type" is "2" when the tapped entry is highlighted and "1"
        // otherwise, and it is sent with the click event below.
        Map<String, String> params = new HashMap<>();
        if (v instanceof CleanModuleGuideItemView) {
            CleanModuleGuideItemView moduleGuideItemView = (CleanModuleGuideItemView) v;
            params.put("type", moduleGuideItemView.isHighlight() ? "2" : "1");
        }

        // Views are matched by identity against the stored fields; each branch opens its module
        // through CleanServiceUtil and then records a click with its own event numbers.
        if (v == speedupView) {
            CleanServiceUtil.navigateSpeedUp();
            CountUtil.doClick(20, 192, params);
        } else if (v == netEnhanceView) {
            CleanServiceUtil.navigateNetWorkSpeed();
            CountUtil.doClick(20, 193, params);
        } else if (v == wxCleanView) {
            CleanServiceUtil.navigateWxClean();
            CountUtil.doClick(20, 194, params);
        } else if (v == fileManagerView) {
            CleanServiceUtil.navigateFileManager();
            CountUtil.doClick(20, 195, params);
        } else if (v == deepCleanView) {
            CleanServiceUtil.navigateCleanTrash();
            CountUtil.doClick(20, 196, params);
        } else if (v == temperatureView) {
            CleanServiceUtil.navigateTemperature();
            CountUtil.doClick(20, 197, params);
        }

        // Navigation and logging happen first, so the host screen closes only after the target
        // module has been requested; a context that is not an Activity leaves the screen open.
        if (getContext() instanceof Activity) {
            ((Activity) getContext()).finish();
        }

    }
}
