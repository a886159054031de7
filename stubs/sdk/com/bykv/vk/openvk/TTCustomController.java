// Plain stand-in for the closed com.bykv.vk.openvk ad SDK, so the app's code runs.
package com.bykv.vk.openvk;

/** What the host allows the SDK to read; every answer defaults to allowed. */
public abstract class TTCustomController {

    public boolean isCanUseWifiState() {
        return true;
    }

    public boolean isCanUseWriteExternal() {
        return true;
    }

    public boolean isCanUsePhoneState() {
        return true;
    }

    public boolean isCanUseLocation() {
        return true;
    }

    public boolean alist() {
        return true;
    }
}
