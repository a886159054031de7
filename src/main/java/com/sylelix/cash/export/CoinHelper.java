/*
 * Converts between coins and money with BigDecimal, and holds string keys shared with other code.
 * Coin amounts are truncated, not rounded, to two decimals.
 */
package com.sylelix.cash.export;

import com.sylelix.lib.bi.ConfigUtil;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class CoinHelper {

    public static final String COIN_DOUBLE_KEY = "COIN_DOUBLE_KEY";
    public static final String COIN_GET_THREE_KEY = "COIN_GET_THREE_KEY";

    /**
     * 金币转换成钱
     *
     * @param coin 多少金币
     * @return 金额
     */
    public static double coinConvertToMoney(int coin) {
        try {
            // Multiplies by the configured rate and truncates to cents: at a rate of 0.0001, 1234
            // coins gives 0.1234, then 0.12. Any exception, including one from reading the rate,
            // yields 0.
            return BigDecimal.valueOf(coin)
                    .multiply(BigDecimal.valueOf(ConfigUtil.getCoinRate()))
                    .setScale(2, RoundingMode.DOWN)
                    .doubleValue();
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * 金币转换成钱 可根据提现项设置比例
     *
     * @param coin 多少金币
     * @param rate 比例
     * @return 金额
     */
    public static double coinConvertToMoney(long coin, BigDecimal rate) {
        try {
            // Same truncation, but the rate is given per withdrawal item; a null rate throws
            // inside the try and so returns 0.
            return BigDecimal.valueOf(coin)
                    .multiply(rate)
                    .setScale(2, RoundingMode.DOWN)
                    .doubleValue();
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * 钱转换成金币
     *
     * @param money 多少钱
     * @return 金币金额
     */
    public static double moneyConvertToCoin(double money) {
        // Money is divided by 0.0001, so 1.5 becomes 15000. The quotient is always exact because
        // the divisor is a power of ten.
        BigDecimal source = BigDecimal.valueOf(money);
        BigDecimal target = BigDecimal.valueOf(0.0001);
        if (target != null) {
            return source.divide(target).doubleValue();
        }
        return 0;
    }

    public static final String GOLD_BOX_STATUS = "gold_box_status";

    public static final String GOLD_BOX_COUNT = "GOLD_BOX_COUNT";

    public static final String GOLD_RECEIVE_COUNT = "GOLD_RECEIVE_COUNT";
}
