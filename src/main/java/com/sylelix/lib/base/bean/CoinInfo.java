/*
 * A plain serializable holder: coin counts are whole numbers (long), and cash amounts are doubles.
 */
package com.sylelix.lib.base.bean;

import java.io.Serializable;

/**
 * The user's coins and cash.
 */
public class CoinInfo implements Serializable {

    public double totalAvailableCash;
    public long totalCoinsToday;
    public double availableCash;
    public long availableCoins;
    public double availableCoinsCash;
}
