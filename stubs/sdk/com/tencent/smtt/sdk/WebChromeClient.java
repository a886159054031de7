// Plain stand-in for the closed com.tencent.smtt web view SDK, on android.webkit.
package com.tencent.smtt.sdk;

import android.net.Uri;

/** Browser-UI callbacks of {@link WebView}: the page's file upload. */
public class WebChromeClient {

    /** The single-file upload of older engines; android.webkit never calls it. */
    public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
        valueCallback.onReceiveValue(null);
    }

    /** The page's file input: return true and answer filePathCallback later, or false to refuse. */
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams params) {
        return false;
    }

    /** What the page's file input asks for. */
    public static class FileChooserParams {

        FileChooserParams() {
        }
    }
}
