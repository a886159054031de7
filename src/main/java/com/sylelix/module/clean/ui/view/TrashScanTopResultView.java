/*
 * Header shown after a trash scan. Plain setters push the title, free-space and total-space text
 * into the inflated layout, toggle the icon, and show or hide the low-storage guide. Each setter
 * only updates one child view, and none of them depends on another.
 */
package com.sylelix.module.clean.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sylelix.module.clean.R;

/**
 * 垃圾清理头部视图
 */
public class TrashScanTopResultView extends FrameLayout {

    private TextView titleView;
    private TextView freeSpaceView;
    private TextView totalSpaceView;

    private ImageView iconView;

    // 空间不足引导视图
    private CleanModuleGuideView cleanModuleGuideView;

    public TrashScanTopResultView(@NonNull Context context) {
        super(context);
        init(context);
    }

    public TrashScanTopResultView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TrashScanTopResultView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context){
        LayoutInflater.from(context).inflate(R.layout.view_trash_scan_result,this,true);
        titleView = findViewById(R.id.tv_title);
        freeSpaceView = findViewById(R.id.tv_free_space);
        totalSpaceView = findViewById(R.id.tv_total_space);
        iconView = findViewById(R.id.iv_icon);
        cleanModuleGuideView = findViewById(R.id.clean_module_guide);
    }

    /**
     * true shows the guide; false hides it with GONE, so it takes no space in the layout.
     */
    public void setIsFullStorage(boolean isFullStorage){
        if(isFullStorage){
            cleanModuleGuideView.setVisibility(VISIBLE);
        }else{
            cleanModuleGuideView.setVisibility(GONE);
        }
    }

    public void setTitle(CharSequence title){
        titleView.setText(title);
    }

    /**
     * Expects a View visibility constant such as VISIBLE, INVISIBLE or GONE, passed on unchanged.
     */
    public void setIconVisibility(int visibility){
        iconView.setVisibility(visibility);
    }

    /**
     * The text is shown exactly as given; the caller formats the size.
     */
    public void setFreeSpace(CharSequence freeSpace){
        freeSpaceView.setText(freeSpace);
    }

    public void setTotalSpace(CharSequence totalSpace){
        totalSpaceView.setText(totalSpace);
    }

}
