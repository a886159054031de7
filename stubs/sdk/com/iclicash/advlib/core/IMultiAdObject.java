// Plain stand-in for the closed CPC ad SDK of com.iclicash.advlib, so the app's code runs.
package com.iclicash.advlib.core;

import android.view.ViewGroup;

/** A native ad the SDK served: bound into the app's container, it tells its listener what happens. */
public interface IMultiAdObject {

    void bindView(ViewGroup container, ADEventListener listener);

    interface ADEventListener {

        void onAdFailed(String errMsg);

        void onAdClick();

        void onADExposed();
    }
}
