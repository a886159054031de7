/*
 * A RelativeLayout that inflates layout_mk_banner_widget into itself and makes its image open an
 * H5 list page while logging a click. Every constructor chains to the three-argument one, so
 * inflation happens however the view is created, whether in code or from XML.
 */
package com.sylelix.commercial.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.sylelix.commercial.R;
import com.sylelix.lib.api.Urls;
import com.sylelix.lib.arouter.BaseRouterService;
import com.sylelix.lib.bi.CountUtil;

public class MkBannerWidget extends RelativeLayout {

    private ImageView ivPigCard;

    public MkBannerWidget(Context context) {
        this(context, null);
    }

    public MkBannerWidget(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MkBannerWidget(final Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflateView(context);
    }

    private void inflateView(final Context context) {
        inflate(context,R.layout.layout_mk_banner_widget,this);
        ivPigCard = findViewById(R.id.ivPigCard);

        ivPigCard.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The address is Urls.getH5Environment() plus the fixed scratch-card list route,
                // opened with true and the title 划划奖.
                BaseRouterService.navigateTaskBaseWebActivity(Urls.getH5Environment()+"cleantools/scratch-card/index.html#/list",
                        true,"划划奖");

                CountUtil.doClick(23, 241);
            }
        });
    }

}
