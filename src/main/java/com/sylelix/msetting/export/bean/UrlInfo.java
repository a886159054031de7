package com.sylelix.msetting.export.bean;

/**
 * One server environment of the test config screen: its base URL and kind (0 online, 1 test,
 * 2 pre-release).
 */
public class UrlInfo {

    private final String baseUrl;
    private int urlFlag;

    public UrlInfo(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public int getUrlFlag() {
        return urlFlag;
    }

    public void setUrlFlag(int urlFlag) {
        this.urlFlag = urlFlag;
    }
}
