package com.sylelix.lib.base.bean;

import java.io.Serializable;

/**
 * A third-party (WeChat/QQ) authorisation, sent to log in with it or bind it to the account.
 */
public class LoginExtInfo implements Serializable {

    /**
     * "WECHAT" or "QQ".
     */
    public String openTypeEnum;
    public String openId;
    public String accessToken;
    public String nickName;
    public String avatar;
}
