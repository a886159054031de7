package com.sylelix.lib.base.bean;

import java.util.HashMap;

/**
 * An H5 page's analytics event (androidSpeed.uploadTrackEvent): page and event ids, optional data,
 * and the action ("show", "click", "close", or anything else for a count).
 */
public class WebReportBean {
    private String pageNo;
    private String eventId;
    private HashMap<String, Object> eventData;
    private String action;

    public String getPageNo() {
        return pageNo;
    }

    public String getEventId() {
        return eventId;
    }

    public HashMap<String, Object> getEventData() {
        return eventData;
    }

    public String getAction() {
        return action;
    }
}
