// Plain stand-in for the closed com.tencent.smtt web view SDK, on android.webkit.
package com.tencent.smtt.export.external.interfaces;

/** A certificate error met by a page load. */
public interface SslError {
}
