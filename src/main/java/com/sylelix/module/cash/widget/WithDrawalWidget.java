package com.sylelix.module.cash.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sylelix.cash.R;
import com.sylelix.cash.export.bean.WithDrawAmounts;
import com.sylelix.module.cash.withdrawals.WithDrawalAmountAdapter;

import java.util.List;

/**
 * A titled grid of withdrawal amounts, one of them selected.
 */
public class WithDrawalWidget extends LinearLayout {

    private final TextView titleView;
    private final WithDrawalAmountAdapter adapter;

    public WithDrawalWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        inflate(context, R.layout.cash_withdrawal_widget, this);
        titleView = findViewById(R.id.withdrawalTitle);
        RecyclerView amounts = findViewById(R.id.withdrawalAmounts);
        amounts.setLayoutManager(new GridLayoutManager(context, 3));
        adapter = new WithDrawalAmountAdapter(context, R.layout.cash_item_withdrawal_amount);
        amounts.setAdapter(adapter);
    }

    public void setAmountItemClick(WithDrawalAmountAdapter.IAmountClickItem amountClickItem) {
        adapter.setAmountClickItem(amountClickItem);
    }

    /**
     * Shows the amounts under the title, the one of selectId selected; a tap reports cashType.
     */
    public void setAmountData(String title, int selectId, int cashType, List<WithDrawAmounts> amounts) {
        titleView.setText(title);
        adapter.addData(amounts, cashType, selectId);
    }

    /**
     * Selects the amount of this id only, or clears every selection when clearAll is set.
     */
    public void updateAmountItemStatus(String id, boolean clearAll) {
        adapter.updateItemStatus(id, clearAll);
    }

    /**
     * The shown amount of this id, or null.
     */
    public WithDrawAmounts getSelectData(String id) {
        for (WithDrawAmounts amount : adapter.getDatas()) {
            if (amount.id.equals(id)) {
                return amount;
            }
        }
        return null;
    }
}
