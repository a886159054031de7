// Plain stand-in for the closed com.tencent.smtt web view SDK, on android.webkit.
package com.tencent.smtt.export.external.interfaces;

/** Decides a page load that met a certificate error. */
public interface SslErrorHandler {

    /** Stops the load. */
    void cancel();
}
