/*
 * Inflates the result layout and records a show event. It then defers a request to the coin
 * service to fill the recommend-task container, which runs only when verify mode is off. The ad
 * container is looked up at init and is filled only when loadAd runs.
 */
package com.sylelix.module.clean.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sylelix.lib.base.router.BaseServiceUtil;
import com.sylelix.lib.bi.ConfigUtil;
import com.sylelix.lib.bi.CountUtil;
import com.sylelix.module.clean.R;

/**
 * 一键加速结果页
 */
public class SpeedUpFinishView extends FrameLayout {


    public ViewGroup adContainer;
    public ViewGroup recommendTaskContainer;

    public SpeedUpFinishView(@NonNull Context context) {
        super(context);
        init(context);
    }

    private void init(Context context){
        LayoutInflater.from(context).inflate(R.layout.view_speedup_finish,this,true);
        adContainer = this.findViewById(R.id.adContainer);
        recommendTaskContainer = this.findViewById(R.id.recommendTaskContainer);
        // post defers the load until after the constructor returns, passing true as coinLoadAnim.
        post(()->loadRecommendTaskView(true));
        CountUtil.doShow(6,33);
    }

    public SpeedUpFinishView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SpeedUpFinishView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }



    /**
     * In verify mode nothing is loaded and the container keeps its layout visibility. Otherwise
     * the container is shown and handed to the coin service under the fixed key D_DEVICE_DETECT.
     */
    public void loadRecommendTaskView(boolean coinLoadAnim){
        if (!ConfigUtil.isVerifyMode()) {
            recommendTaskContainer.setVisibility(VISIBLE);
            BaseServiceUtil.navigateCoinService().showRecommendTaskByViewParent(recommendTaskContainer, "D_DEVICE_DETECT", coinLoadAnim);
        }
    }


    /**
     * Returns early if the layout had no adContainer. Otherwise it shows the container and asks
     * the ad service to fill it under its placement key.
     */
    private void loadAd(){
        if (adContainer==null) {return;}

        adContainer.setVisibility(VISIBLE);
        BaseServiceUtil.navigateBisAdService().showAdByViewParent(adContainer, "act_jiasuend_1");

    }

}
