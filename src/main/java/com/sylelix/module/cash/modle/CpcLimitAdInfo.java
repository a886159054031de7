package com.sylelix.module.cash.modle;

/**
 * The request handed to the CPC SDK's incentive page as JSON: the field names are its format.
 */
public class CpcLimitAdInfo {

    public String adslotid;
    public String source;
    public String activity_type;
    public String taskAtn;
    public String pkgname;
    public String scene;
    public String extra;
    public int unlimitedReq;
    public int isPreload;
    public Tip tips;

    public static class Tip {
        public String pkgname;
        public String active_name;
        public String active_name2;
        public String title_tip;
        public String play_tip;
        public String install_tip;
        public String download_tip;
    }
}
