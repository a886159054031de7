/*
 * Inflates its layout into itself and keeps the title text. The switch button's click is forwarded
 * to a listener the caller registers later. setTitle replaces the text shown.
 */
package com.sylelix.module.clean.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.sylelix.module.clean.R;

/**
 * Asks for usage access: a title and a button that opens the system switch.
 */
public class SpeedUpGuideView extends FrameLayout {

    /**
     * Callback for the switch button; it takes no arguments.
     */
    public interface SwitchClickListener {
        void onClick();
    }

    private final TextView titleView;
    private SwitchClickListener switchClickListener;

    public SpeedUpGuideView(Context context) {
        this(context, null);
    }

    public SpeedUpGuideView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_speedup_guide, this, true);
        titleView = findViewById(R.id.tv_guide_title);
        // The null check makes clicks made before a listener is set do nothing.
        findViewById(R.id.btn_guide_switch).setOnClickListener(v -> {
            if (switchClickListener != null) {
                switchClickListener.onClick();
            }
        });
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    /**
     * Replaces any earlier listener; passing null makes the button inert again.
     */
    public void setSwitchClickListener(SwitchClickListener listener) {
        switchClickListener = listener;
    }
}
