/*
 * Single-method callback, onRefreshRedBall, with no arguments and no result.
 */
package com.sylelix.commercial.ui;

public interface OnRefreshRedBallListener {
    void onRefreshRedBall();
}
