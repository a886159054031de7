package com.sylelix.lib.base.bean;

import java.util.List;

/**
 * The answer of account/info: the coin account, the user and the bound third-party accounts.
 */
public class CoinAccountInfo {

    public CoinInfo accountInfo;
    public LoginData userMobileInfoResp;
    public List<BindsInfo> usePartnerInfoList;
}
