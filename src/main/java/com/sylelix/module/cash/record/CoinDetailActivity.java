/*
 * Reuses the screen and row handling of CashListActivity for coin changes, overriding only the
 * title and the request; the parent's onCreate calls both overrides.
 */
package com.sylelix.module.cash.record;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.jk.retrofit.api.ApiCreateServices;
import com.sylelix.cash.export.router.CashRouterTable;
import com.sylelix.lib.api.SMApiTools;
import com.sylelix.module.cash.api.CashApi;
import com.sylelix.module.cash.modle.CoinRecord;

/**
 * 金币明细: the user's coin changes, newest first.
 */
@Route(path = CashRouterTable.ROUTER_PATH_CASH_COIN_DETAIL)
public class CoinDetailActivity extends CashListActivity {

    @Override
    protected String title() {
        return "金币明细";
    }

    @Override
    protected void load() {
        SMApiTools.request(ApiCreateServices.create(CashApi.class).getCoinRecords(), new Rows<CoinRecord>() {
            @Override
            String row(CoinRecord record) {
                // %+d always prints a sign, so 50 coins read "+50金币", -20 reads "-20金币" and 0
                // reads "+0金币"; the time goes on the second line.
                return String.format("%s  %+d金币\n%s", record.title, record.coin, time(record.createTime));
            }
        });
    }
}
