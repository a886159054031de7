package com.sylelix.lib.base.bean;

import java.io.Serializable;

/**
 * A third-party account bound to the user: open type 2 WeChat, 3 QQ (1 Alipay).
 */
public class BindsInfo implements Serializable {

    public int openType;
    public String nickName;
    public String avatar;

    public int getOpenType() {
        return openType;
    }
}
