/*
 * Puts a clear icon in the end compound-drawable slot. A TextWatcher shows it while an enabled
 * view holds text, and onTouchEvent treats a release over the icon as a clear. mClearIconVisible
 * mirrors that slot, so touches are intercepted only while the icon is shown.
 */
package com.sylelix.lib.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.content.ContextCompat;

import com.sylelix.lib.base.R;

/**
 * An edit text with a clear icon at its end while it holds text; a tap on the icon empties it.
 */
public class ClearEditText extends AppCompatEditText {

    private final Drawable mClearIcon;
    private boolean mClearIconVisible;

    public ClearEditText(Context context) {
        this(context, null);
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        mClearIcon = ContextCompat.getDrawable(context, R.drawable.icon_close);
        // The bounds must be set here because setCompoundDrawablesRelative draws each drawable at
        // its existing bounds; without them the icon would have no size.
        mClearIcon.setBounds(0, 0, mClearIcon.getIntrinsicWidth(), mClearIcon.getIntrinsicHeight());
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs on every change, including setText from code. A disabled view never shows
                // the icon.
                setClearIconVisible(isEnabled() && s.length() > 0);
            }
        });
    }

    public void setClearIconVisible(boolean visible) {
        mClearIconVisible = visible;
        Drawable[] drawables = getCompoundDrawablesRelative();
        // Index 2 is the end slot in the relative order start, top, end, bottom; the other three
        // slots are kept.
        setCompoundDrawablesRelative(drawables[0], drawables[1], visible ? mClearIcon : null, drawables[3]);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The hit area is every x at or past width minus end padding minus icon width; width 600,
        // padding 20 and icon 48 give x >= 532.
        if (mClearIconVisible && event.getAction() == MotionEvent.ACTION_UP
                && event.getX() >= getWidth() - getPaddingEnd() - mClearIcon.getIntrinsicWidth()) {
            // Clearing fires the watcher, which hides the icon again; returning true consumes the
            // release.
            setText("");
            return true;
        }
        return super.onTouchEvent(event);
    }
}
