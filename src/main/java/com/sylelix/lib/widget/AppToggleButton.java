/*
 * SwitchCompat subclass whose own listener type receives the AppToggleButton rather than a plain
 * CompoundButton.
 */
package com.sylelix.lib.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.SwitchCompat;

/**
 * An on/off switch whose listener gets this button.
 */
public class AppToggleButton extends SwitchCompat {

    public interface OnCheckedChangeListener {
        void onCheckedChanged(AppToggleButton toggleButton, boolean isChecked);
    }

    public AppToggleButton(Context context) {
        super(context);
    }

    public AppToggleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Overloads, not overrides, the inherited setter. The lambda adapts SwitchCompat's callback
     * and passes this button; null clears the listener.
     */
    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        super.setOnCheckedChangeListener(listener == null ? null
                : (button, isChecked) -> listener.onCheckedChanged(this, isChecked));
    }
}
