// Plain stand-in for the closed com.tencent.smtt web view SDK, on android.webkit.
package com.tencent.smtt.sdk;

/** Receives a value the web view hands back, such as the files picked for an upload. */
public interface ValueCallback<T> {

    void onReceiveValue(T value);
}
