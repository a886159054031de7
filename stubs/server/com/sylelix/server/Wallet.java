// Part of the replacement for the app's backend, which cannot be had.
package com.sylelix.server;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * A user's coins and cash, the one place every area that pays or spends coins shares. Kept per
 * {@link User} (so per token, and for as long as the server keeps that user). Cash is in yuan,
 * exact to the fen.
 */
public final class Wallet {

    private static final Map<User, Wallet> WALLETS = Collections.synchronizedMap(new WeakHashMap<>());

    private long coins;
    private long coinsToday;
    private LocalDate day = LocalDate.now();
    private BigDecimal cash = BigDecimal.ZERO;
    private final List<CoinChange> changes = new ArrayList<>();

    /** One change of the coin balance: coins (negative when spent), what for, when (ms). */
    public record CoinChange(long coin, String title, long createTime) {
    }

    /** The user's wallet; a new user's is empty. */
    public static Wallet of(User user) {
        return WALLETS.computeIfAbsent(user, u -> new Wallet());
    }

    /** Earned coins: they count to the balance and to today's coins. */
    public synchronized void addCoins(long amount) {
        addCoins(amount, "金币奖励");
    }

    /** Earned coins, listed in the coin changes under this title. */
    public synchronized void addCoins(long amount, String title) {
        rollDay();
        coins += amount;
        coinsToday += amount;
        changes.add(new CoinChange(amount, title, System.currentTimeMillis()));
    }

    /** Spent coins; the caller checks that the balance covers them. */
    public synchronized void spendCoins(long amount, String title) {
        coins -= amount;
        changes.add(new CoinChange(-amount, title, System.currentTimeMillis()));
    }

    /** The coin changes, oldest first. */
    public synchronized List<CoinChange> changes() {
        return List.copyOf(changes);
    }

    public synchronized void addCash(BigDecimal amount) {
        cash = cash.add(amount);
    }

    public synchronized long coins() {
        return coins;
    }

    /** Coins earned since midnight (server time). */
    public synchronized long coinsToday() {
        rollDay();
        return coinsToday;
    }

    public synchronized BigDecimal cash() {
        return cash;
    }

    /** What the coins are worth at {@code rate} yuan per coin, rounded down to the fen. */
    public synchronized BigDecimal coinsCash(BigDecimal rate) {
        return rate.multiply(BigDecimal.valueOf(coins)).setScale(2, RoundingMode.DOWN);
    }

    private void rollDay() {
        LocalDate today = LocalDate.now();
        if (!today.equals(day)) {
            day = today;
            coinsToday = 0;
        }
    }
}
