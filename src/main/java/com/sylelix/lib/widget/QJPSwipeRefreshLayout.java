/*
 * SwipeRefreshLayout subclass with only the code and XML constructors, so it behaves exactly like
 * its parent.
 */
package com.sylelix.lib.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/** The app's pull-to-refresh container. */
public class QJPSwipeRefreshLayout extends SwipeRefreshLayout {

    public QJPSwipeRefreshLayout(Context context) {
        super(context);
    }

    public QJPSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
