/*
 * Shows a title-bar item made of an icon, a title and an optional subtitle, filled from
 * HomeTitleView XML attributes or from setters. Whether a subtitle is present decides where the
 * title sits. With a subtitle the title aligns to the icon's top, and without one it is centered
 * vertically. setSubTitle posts its work, so the visibility and placement change runs later on the
 * view's message queue, even when triggered from the constructor.
 */
package com.sylelix.module.home.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sylelix.module.home.R;

/**
 * @Desc: 标题栏信息管理
 *
 */
public class HomeTitleIconWidget extends RelativeLayout {

    public ImageView titleImage;
    private TextView subTitleView;
    private TextView titleView;
    /**
     * Cached on the first placement call; it is the title's own params object, so rule changes
     * edit it in place.
     */
    private RelativeLayout.LayoutParams titleParams;

    public HomeTitleIconWidget(Context context) {
        super(context);
        initView(context, null);
    }

    public HomeTitleIconWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public HomeTitleIconWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_title_icon, this, true);
        titleImage = view.findViewById(R.id.icon_image);
        titleView = view.findViewById(R.id.icon_title);
        subTitleView = view.findViewById(R.id.icon_sub_title);
        if (attrs != null) {
            TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.HomeTitleView);
            // Any exception while reading attributes is swallowed, leaving the views as inflated
            // from the layout.
            try {
                // Only a positive id is applied, so a missing attribute (-1) keeps the layout's
                // image.
                int iconRes = typedArray.getResourceId(R.styleable.HomeTitleView_title_image, -1);
                if (iconRes > 0) {
                    titleImage.setImageResource(iconRes);
                }
                String title = typedArray.getString(R.styleable.HomeTitleView_title);
                if (!TextUtils.isEmpty(title)) {
                    titleView.setText(title);
                }
                String subTitle = typedArray.getString(R.styleable.HomeTitleView_sub_title);
                // Called even when the attribute is missing: a null subtitle hides the subtitle
                // view and centers the title.
                setSubTitle(subTitle);
            } catch (Exception e) {
            }
        }
    }

    public void setTitleImage(int resId) {
        if (titleImage != null)
            titleImage.setImageResource(resId);
    }

    //设置标题文字
    public void setTitle(String title) {
        if (titleView != null)
            titleView.setText(title);
    }

    //设置子标题文字
    public void setSubTitle(final String subTitle) {
        if (subTitleView != null && titleView != null) {
            // Each call posts its own runnable; they run in order, so the last call's subtitle
            // wins.
            subTitleView.post(new Runnable() {
                @Override
                public void run() {
                    if (TextUtils.isEmpty(subTitle)) {
                        subTitleView.setVisibility(GONE);
                        setTitleViewPlace(false);
                    } else {
                        subTitleView.setVisibility(VISIBLE);
                        subTitleView.setText(subTitle);
                        setTitleViewPlace(true);
                    }
                }
            });
        }
    }

    /**
     * The rules are swapped in pairs so the title never keeps both CENTER_VERTICAL and ALIGN_TOP.
     */
    public void setTitleViewPlace(boolean hasSubTitle) {
        if (titleView != null) {
            if (titleParams == null) titleParams = (LayoutParams) titleView.getLayoutParams();
            if (hasSubTitle) {
                titleParams.removeRule(CENTER_VERTICAL);
                // Anchors to the icon's id as assigned by the inflated layout.
                titleParams.addRule(ALIGN_TOP, titleImage.getId());
            } else {
                titleParams.removeRule(ALIGN_TOP);
                titleParams.addRule(CENTER_VERTICAL);
            }
        }
    }
}
