package com.sylelix.module.cash.modle;

/**
 * One withdrawal: its amount (yuan), pay method (1 Alipay, 2 WeChat, 3 QQ), status text and time
 * (ms).
 */
public class WithdrawRecord {

    public String amount;
    public int payType;
    public String statusText;
    public long createTime;
}
