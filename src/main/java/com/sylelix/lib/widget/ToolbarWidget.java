package com.sylelix.lib.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.sylelix.lib.base.R;

/**
 * The app's title bar: a navigation (back) icon on the left and a title, from the layout's
 * {@code app:tw_title} or set in code. It is a Toolbar, so a screen can make it its action bar;
 * the action bar's title then shows in the same title view.
 */
public class ToolbarWidget extends Toolbar {

    private final ImageView mNavigationView;
    private final TextView mTitleView;

    public ToolbarWidget(Context context) {
        this(context, null);
    }

    public ToolbarWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        setContentInsetsAbsolute(0, 0);
        inflate(context, R.layout.widget_toolbar, this);
        mNavigationView = findViewById(R.id.toolbar_navigation);
        mTitleView = findViewById(R.id.toolbar_title);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.ToolbarWidget);
        mTitleView.setText(array.getString(R.styleable.ToolbarWidget_tw_title));
        array.recycle();
    }

    @Override
    public void setTitle(CharSequence title) {
        if (mTitleView != null) {
            mTitleView.setText(title);
        }
    }

    @Override
    public CharSequence getTitle() {
        return mTitleView != null ? mTitleView.getText() : null;
    }

    /**
     * Gravity.LEFT puts the title beside the navigation icon; otherwise it is centred.
     */
    public void setTitleGravity(int gravity) {
        Toolbar.LayoutParams params = (Toolbar.LayoutParams) mTitleView.getLayoutParams();
        params.gravity = gravity | Gravity.CENTER_VERTICAL;
        params.leftMargin = (gravity & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.LEFT
                ? (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 56, getResources().getDisplayMetrics()) : 0;
        mTitleView.setLayoutParams(params);
    }

    public void setTitleColor(int color) {
        mTitleView.setTextColor(color);
    }

    public void setNavigationIcon(int resId) {
        mNavigationView.setImageResource(resId);
    }

    public void setNavigationIconVisibility(int visibility) {
        mNavigationView.setVisibility(visibility);
    }

    public void setNavigationListener(View.OnClickListener listener) {
        mNavigationView.setOnClickListener(listener);
    }
}
