package com.sylelix.module.cash.modle;

/**
 * One change of the coin balance: what for, by how many coins (negative when spent), when (ms).
 */
public class CoinRecord {

    public String title;
    public long coin;
    public long createTime;
}
