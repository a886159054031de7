/*
 * Renders one tab of a file list as a name above an indicator bar, where setSelected swaps the
 * text colour and shows or hides the indicator.
 */
package com.sylelix.module.clean.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sylelix.module.clean.R;

public class FileListTabItemView extends LinearLayout {

    private TextView nameView;
    private View indicatorView;

    public FileListTabItemView(@NonNull Context context) {
        super(context);
        init(context);
    }

    public FileListTabItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public FileListTabItemView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.item_file_list_tab, this, true);
        setOrientation(VERTICAL);
        nameView = findViewById(R.id.tv_name);
        indicatorView = findViewById(R.id.indicator);
        // Called only after both views are found, because setSelected uses them; every tab starts
        // with the unselected look.
        setSelected(false);
    }

    public void setName(String name) {
        nameView.setText(name);
    }

    /**
     * super.setSelected is not called, so only the colour and indicator change, and isSelected on
     * this view does not follow this call.
     */
    @Override
    public void setSelected(boolean selected) {
        if (selected) {
            nameView.setTextColor(Color.parseColor("#006AF6"));
            indicatorView.setVisibility(VISIBLE);
        } else {
            nameView.setTextColor(Color.parseColor("#30405C"));
            // INVISIBLE rather than GONE keeps the indicator's space, so the tab keeps the same
            // height when its selection changes.
            indicatorView.setVisibility(INVISIBLE);
        }
    }

}
