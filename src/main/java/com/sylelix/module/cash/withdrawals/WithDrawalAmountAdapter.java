/*
 * Binds withdrawal amount options into a RecyclerView grid, where each item shows its amount, a
 * coin-equivalent line, an optional tag icon and a remaining count. addData loads the list and a
 * preselected id, and bindView draws each row from the item fields and the adapter's selection
 * state. Clicks on unselected rows go to IAmountClickItem along with the cashType from the last
 * addData. Selection lives in each item's isSelected flag, which bindView sets for the preselected
 * id and updateItemStatus rewrites.
 */
package com.sylelix.module.cash.withdrawals;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sylelix.cash.R;
import com.sylelix.cash.export.CoinHelper;
import com.sylelix.cash.export.bean.WithDrawAmounts;
import com.sylelix.lib.base.adapter.MsBaseRecycleAdapter;
import com.sylelix.lib.utils.NumberTypefaceHelper;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class WithDrawalAmountAdapter extends MsBaseRecycleAdapter<WithDrawAmounts> {
    private boolean isRefresh;
    private Context mContext;
    /**
     * Id of the amount that bindView marks selected, set by addData.
     */
    private int mSelectAmountId;
    /**
     * Set only by addData and passed unchanged to onCashSelectItem on each click.
     */
    private int cashType;
    private Typeface typeface;
    public static final int THREE_AMOUNT = 10;
    private static final int FIRST_AMOUNT = 9;
    public static final int LIMIT_RED_AMOUNT = 11;
    private IAmountClickItem amountClickItem;
    private IAmountStatus amountStatus;

    public void setAmountClickItem(IAmountClickItem amountClickItem) {
        this.amountClickItem = amountClickItem;
    }

    public void setAmountStatus(IAmountStatus amountStatus) {
        this.amountStatus = amountStatus;
    }

    public WithDrawalAmountAdapter(Context context, int layoutResId) {
        super(context, layoutResId);
        mContext = context;
        // Loaded once here and applied to the amount text of each new AmountHolder when it is not
        // null.
        typeface = NumberTypefaceHelper.getTypeface(context);
    }

    @Override
    public void bindView(final RecyclerView.ViewHolder vh, int position, Object data) {
        final WithDrawAmounts item = (WithDrawAmounts) data;
        // item.id is a string, so the int id is converted before comparing: mSelectAmountId 5
        // matches id "5". Clearing the flag is left to updateItemStatus.
        if(item.id.equals(String.valueOf(mSelectAmountId))){
            item.isSelected = true;
        }
        AmountHolder amountHolder = (AmountHolder) vh;
        // The label is the raw amount string followed by the yuan character.
        amountHolder.tvAmount.setText(item.amount + "元");


        // An empty item.amount counts as 0; any other must parse as a double, or this throws
        // NumberFormatException. The pattern ",###" groups thousands and drops decimals, so 12345
        // coins shows as "12,345".
        double amountNumber = Double.parseDouble(TextUtils.isEmpty(item.amount) ? "0" : item.amount);
        DecimalFormat df = new DecimalFormat(",###");
        String coinText = df.format(CoinHelper.moneyConvertToCoin(amountNumber));



        // LIMIT_RED_AMOUNT items show no coin description text.
        if (item.type != LIMIT_RED_AMOUNT) {
            amountHolder.tvAmountDescription.setText("抵" + coinText + "金币");
        } else {
            amountHolder.tvAmountDescription.setText("");
        }
        // "NEW" and "TEMP" each pick their own drawable. Any other value, including null, hides
        // the icon.
        if ("NEW".equals(item.tagType)){ //最新
            amountHolder.ivAmountFlag.setVisibility(View.VISIBLE);
            amountHolder.ivAmountFlag.setImageResource(R.mipmap.ic_bus_news_p);
        }else if("TEMP".equals(item.tagType)){//限时
            amountHolder.ivAmountFlag.setVisibility(View.VISIBLE);
            amountHolder.ivAmountFlag.setImageResource(R.mipmap.ic_bus_temp);
        } else{
            amountHolder.ivAmountFlag.setVisibility(View.GONE);
        }

        // The count shows only when totalNum is positive, as remaining over total: totalNum 10 and
        // finishNum 3 give "7/10".
        if(item.totalNum > 0){//金额数量Item
            amountHolder.tvFinishNumber.setVisibility(View.VISIBLE);
            amountHolder.tvFinishNumber.setText((item.totalNum - item.finishNum) + "/" + item.totalNum);
        }else{
            amountHolder.tvFinishNumber.setVisibility(View.GONE);
        }



        // The background and color selectors are reapplied on every bind, and the setSelected
        // calls then choose each view's state from item.isSelected, so a recycled holder takes the
        // state of the row it now shows.
        amountHolder.withdrawalItem.setBackgroundResource(R.drawable.grid_item_selector);
        amountHolder.tvAmount.setTextColor(mContext.getResources().getColorStateList(R.color.withdraw_text_amount_selector));
        amountHolder.tvAmountDescription.setTextColor(mContext.getResources().getColorStateList(R.color.withdraw_text_amdesciption_selector));
        amountHolder.tvAmount.setSelected(item.isSelected);
        amountHolder.tvAmountDescription.setSelected(item.isSelected);
        amountHolder.withdrawalItem.setSelected(item.isSelected);
        // A click on a row that is already selected, or with no listener set, does nothing, and
        // the adapter does not change the selection itself here.
        amountHolder.itemView.setOnClickListener(v -> {
            if (amountClickItem != null) {
                    if(!item.isSelected) {
                        amountClickItem.onCashSelectItem(item, cashType);
                    }
            }
        });
    }

    /**
     * Replaces the whole list by clearing the current items before setData receives the new ones.
     * cashType and selectId apply to the binds that follow.
     */
    public void addData(List<WithDrawAmounts> data, int cashType, int selectId) {
        isRefresh = true;
        this.cashType = cashType;
        mSelectAmountId = selectId;
        getDatas().clear();
        setData((ArrayList) data);
    }

    /**
     * mSelectAmountId is reset to 0 so bindView no longer re-selects the earlier id. When
     * clearAll is true, every item is cleared. Otherwise only the item whose id equals selectId
     * is selected.
     */
    public void updateItemStatus(String selectId, boolean clearAll) {
        mSelectAmountId = 0;
        if (clearAll) {
            for (WithDrawAmounts amount : getDatas()) {
                amount.isSelected = false;
            }
        } else {
            for (WithDrawAmounts amount : getDatas()) {
                if (amount.id.equals(selectId)) {
                    amount.isSelected = true;
                } else {
                    amount.isSelected = false;
                }
            }
        }
        isRefresh = false;
        notifyDataSetChanged();
    }

    /**
     * Looks up the row's views once by id and gives the amount text the number typeface when one
     * was loaded.
     */
    public class AmountHolder extends BaseHolder {
        View withdrawalItem;
        TextView tvAmount;
        TextView tvAmountDescription;
        ImageView ivAmountFlag;
        View conLLockNewsP;
        TextView tvFinishNumber;

        public AmountHolder(View itemView) {
            super(itemView);
            withdrawalItem = itemView.findViewById(R.id.withdrawalItem);
            tvAmount = itemView.findViewById(R.id.tvAmount);
            tvAmountDescription = itemView.findViewById(R.id.tvAmountDescription);
            ivAmountFlag = itemView.findViewById(R.id.ivAmountFlag);
            conLLockNewsP = itemView.findViewById(R.id.conLLockNewsP);
            tvFinishNumber = itemView.findViewById(R.id.tv_finish_number);
            if (typeface != null) {
                tvAmount.setTypeface(typeface);
            }
        }
    }



    /**
     * Receives the tapped item and the adapter's current cashType.
     */
    public interface IAmountClickItem {
        void onCashSelectItem(WithDrawAmounts data, int cashType);
    }

    public interface IAmountStatus {
        void onAmountStatus(int status);
    }

    @Override
    public BaseHolder setViewHolder(View itemView, int viewType) {
        return new AmountHolder(itemView);
    }

    @Override
    public void bindEvent(RecyclerView.ViewHolder vh, int position, Object data) {

    }
}
