package com.sylelix.lib.base.bean;

import java.io.Serializable;

/**
 * A third-party (WeChat/QQ) authorisation, sent to bind it to the account.
 */
public class LoginExtInfo implements Serializable {
}
