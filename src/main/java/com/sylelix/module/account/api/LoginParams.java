package com.sylelix.module.account.api;

import com.sylelix.lib.base.bean.LoginExtInfo;

/**
 * The body of the login, bind-mobile and cancellation calls. Unset fields are left out.
 */
public class LoginParams {

    public String mobile;
    public String checkCode;
    /**
     * 1 phone, 2 WeChat, 3 QQ.
     */
    public int loginType;
    /**
     * Where the login started (the login screen's key_from).
     */
    public String from;
    /**
     * 0, or 3007 when the user confirmed a login the server asked about.
     */
    public int confirmCode;
    /**
     * The third-party authorisation of a WeChat/QQ login, or the one to bind with the mobile.
     */
    public LoginExtInfo partnerInfo;
}
