package com.sylelix.lib.base.bean;

import java.io.Serializable;

/**
 * The user a login answers with.
 */
public class LoginData implements Serializable {

    public static final int TYPE_VISITOR = 0;

    public String token;
    public String memberId;
    public String nickName;
    public String avatar;
    public String mobile;
    /**
     * 0 visitor, 1 phone, 2 WeChat, 3 QQ.
     */
    public int userType;
}
