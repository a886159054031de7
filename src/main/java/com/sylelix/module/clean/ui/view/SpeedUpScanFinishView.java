/*
 * Inflates its layout into itself and wires its two buttons to one listener. The detail button
 * calls onClickDetail and the speed-up button calls onClickSpeedUp. Either click does nothing
 * while no listener is set.
 */
package com.sylelix.module.clean.ui.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.sylelix.module.clean.R;

/**
 * The end of the speed-up scan: look at the running apps, or speed up at once.
 */
public class SpeedUpScanFinishView extends FrameLayout {

    public interface ClickListener {
        void onClickDetail();

        void onClickSpeedUp();
    }

    private ClickListener clickListener;

    public SpeedUpScanFinishView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.view_speedup_scan_finish, this, true);
        findViewById(R.id.btn_detail).setOnClickListener(v -> {
            if (clickListener != null) {
                clickListener.onClickDetail();
            }
        });
        findViewById(R.id.btn_speedup).setOnClickListener(v -> {
            if (clickListener != null) {
                clickListener.onClickSpeedUp();
            }
        });
    }

    /**
     * Replaces any earlier listener; null turns both buttons off.
     */
    public void setClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }
}
