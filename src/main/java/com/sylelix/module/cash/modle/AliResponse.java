package com.sylelix.module.cash.modle;

/**
 * The signed authorisation request that the billing SDK is started with to bind its account.
 */
public class AliResponse {

    private String data;

    public String getData() {
        return data;
    }
}
