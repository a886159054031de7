package com.sylelix.cash.export.bean;

/** The answer of a sign-in: the coins it gave. */
public class SignCoinReward {

    public int coin;
}
