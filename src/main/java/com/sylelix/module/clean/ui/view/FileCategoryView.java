/*
 * Displays one file-category tile as a vertical stack of icon, title and size text inflated from
 * view_file_category. setFileCategory fills all three at once, while setFileCategorySize changes
 * only the size text, leaving the icon and title as they were.
 */
package com.sylelix.module.clean.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sylelix.module.clean.R;

public class FileCategoryView extends LinearLayout {

    private ImageView iconView;
    private TextView titleView;
    private TextView sizeView;

    public FileCategoryView(@NonNull Context context) {
        super(context);
        init(context);
    }

    public FileCategoryView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public FileCategoryView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_file_category, this, true);
        // The orientation is set on this LinearLayout after inflation, so the inflated children
        // stack top to bottom.
        setOrientation(VERTICAL);
        iconView = findViewById(R.id.iv_icon);
        titleView = findViewById(R.id.tv_title);
        sizeView = findViewById(R.id.tv_size);
    }

    /**
     * icon is a drawable resource id passed straight to setImageResource; title and size are shown
     * as given.
     */
    public void setFileCategory(int icon, String title, String size) {
        iconView.setImageResource(icon);
        titleView.setText(title);
        sizeView.setText(size);
    }

    public void setFileCategorySize(String size) {
        sizeView.setText(size);
    }

}
