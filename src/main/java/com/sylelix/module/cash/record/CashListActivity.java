/*
 * Shows records from the server as plain text rows in a ListView, with an empty view while there
 * are none. onCreate sets up the toolbar from title() and then calls load(); a subclass overrides
 * both to show a different record list. The inner Rows listener turns each answered record into
 * one string through row() and sets a fresh adapter on the list. This class loads withdrawals.
 */
package com.sylelix.module.cash.record;

import android.os.Bundle;
import android.view.Gravity;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.jk.retrofit.api.ApiCreateServices;
import com.jk.retrofit.api.OnHttpResponseListener;
import com.sylelix.cash.R;
import com.sylelix.cash.export.router.CashRouterTable;
import com.sylelix.lib.api.SMApiTools;
import com.sylelix.lib.base.BaseActivity;
import com.sylelix.lib.utils.ToastUtils;
import com.sylelix.lib.widget.ToolbarWidget;
import com.sylelix.module.cash.api.CashApi;
import com.sylelix.module.cash.modle.WithdrawRecord;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 提现记录: the user's withdrawals, newest first, each with its amount, method, status and time.
 */
@Route(path = CashRouterTable.ROUTER_PATH_CASH_LIST)
public class CashListActivity extends BaseActivity {

    /**
     * Indexed by payType: 1 Alipay, 2 WeChat, 3 QQ; index 0 has no name.
     */
    private static final String[] PAY_METHODS = {"", "支付宝", "微信", "QQ"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cash_record_list);
        ToolbarWidget toolbar = findViewById(R.id.recordTitleBar);
        toolbar.setTitle(title());
        toolbar.setTitleGravity(Gravity.CENTER);
        toolbar.setNavigationListener(v -> finish());
        ((ListView) findViewById(R.id.recordList)).setEmptyView(findViewById(R.id.recordEmpty));
        // Runs after the empty view is attached, so the list shows it until an answer with records
        // arrives.
        load();
    }

    protected String title() {
        return "提现记录";
    }

    protected void load() {
        SMApiTools.request(ApiCreateServices.create(CashApi.class).getWithdrawRecords(), new Rows<WithdrawRecord>() {
            @Override
            String row(WithdrawRecord record) {
                // A type outside the table, for example 5 or -1, shows no method instead of
                // throwing.
                String method = record.payType >= 0 && record.payType < PAY_METHODS.length ? PAY_METHODS[record.payType] : "";
                // Example: amount "0.3", payType 2, status "成功" gives "提现0.3元到微信  成功", with the
                // formatted time on a second line.
                return String.format("提现%s元到%s  %s\n%s", record.amount, method, record.statusText, time(record.createTime));
            }
        });
    }

    /**
     * Formats epoch milliseconds as local date, hour and minute, creating a new SimpleDateFormat
     * on each call so no formatter instance is shared.
     */
    static String time(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(millis));
    }

    /**
     * Shows each answered record as one row of the list.
     */
    abstract class Rows<T> implements OnHttpResponseListener<List<T>> {

        /**
         * Must return one row string per record; a "\n" in it gives the row a second line.
         */
        abstract String row(T record);

        @Override
        public void onSuccess(List<T> records) {
            List<String> rows = new ArrayList<>();
            // A null answer yields no rows, so the empty view shows instead of an error.
            if (records != null) {
                for (T record : records) {
                    rows.add(row(record));
                }
            }
            ((ListView) findViewById(R.id.recordList)).setAdapter(
                    new ArrayAdapter<>(CashListActivity.this, android.R.layout.simple_list_item_1, rows));
        }

        @Override
        public void onFailure(int code, String msg) {
            // The list is left as it was, so on a first load the empty view stays and only the
            // toast reports the failure.
            ToastUtils.showCustomToast(CashListActivity.this, msg);
        }
    }
}
