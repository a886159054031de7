package com.sylelix.cash.export.bean.cpc;

import com.sylelix.cash.export.bean.WithDrawAmounts;

import java.util.List;

/**
 * The withdrawal screen's offers: the CPC-unlocked withdrawal and the normal amounts.
 */
public class WithdrawalData {

    private WithDrawAmounts cashWithdrawConfig;
    private List<WithDrawAmounts> normalList;

    public WithDrawAmounts getCashWithdrawConfig() {
        return cashWithdrawConfig;
    }

    public List<WithDrawAmounts> getNormalList() {
        return normalList;
    }
}
