/*
 * Defines one string key per native destination screen, such as welfare or mine, so code that
 * sends a jump and code that reads it share the same spelling.
 */
package com.sylelix.lib.base.bean;

public final class JumpKey {

    /**
     * 福利
     */
    public static final String WELFARE_K = "welfare";

    /**
     * 赚钱界面
     */
    public static final String MAKE_MONEY_K = "makeMoney";

    /**
     * 我的界面
     */
    public static final String MINE_K = "mine";

    /**
     * 金币明细界面
     */
    public static final String COIN_DETAIL_K = "coinDetail";

    /**
     * 个人信息附加界面
     */
    public static final String INFO_EDIT_K = "infoEdit";

    /**
     * 存钱罐界面
     */
    public static final String PIG_BANK_K = "pigBank";
}
