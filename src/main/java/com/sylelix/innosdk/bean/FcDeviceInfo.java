package com.sylelix.innosdk.bean;

/** One report of the device part: its kind and the values gathered for it. */
public class FcDeviceInfo {

    public final String type;
    /** Motion event parameters ("motion" reports). */
    public String mep;
    /** Installed packages "nonSystem,system" and the hash of the system ones ("device" reports). */
    public String pkgCounts;
    public String pkgHash;

    public FcDeviceInfo(String type) {
        this.type = type;
    }
}
