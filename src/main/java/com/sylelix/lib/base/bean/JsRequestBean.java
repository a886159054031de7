package com.sylelix.lib.base.bean;

import java.util.HashMap;

/**
 * An H5 page's backend request (androidSpeed.requestApi): the path under the backend's base
 * address, "get" or "post", its parameters, and the page's function that receives the answer.
 */
public class JsRequestBean {
    public String url;
    public String method;
    public String callback;
    public HashMap<String, String> params;
}
