package com.sylelix.module.cash.getcash;

/**
 * Posted when a withdrawal is submitted.
 */
public class CashWithdrawalEvent {
}
