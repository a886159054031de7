/*
 * Binds one novice task row: title, optional subtitle, button text chosen by status, coin prize,
 * progress count, optional label and icon. BaseTaskAdapter's own binding runs first, and this
 * method fills in the rest.
 */
package com.sylelix.commercial.ui.mkmoney.task;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.sylelix.commercial.R;
import com.sylelix.commercial.adapter.BaseTaskAdapter;
import com.sylelix.commercial.export.bean.TaskBean;
import com.sylelix.lib.widget.SpecialFontTextView;

public class MkNoviceTaskAdapter extends BaseTaskAdapter<TaskBean> {


    @Override
    protected void convert(BaseViewHolder helper, TaskBean item) {
        super.convert(helper, item);
        ((TextView) helper.getView(R.id.tvTaskTitle)).setText(item.title);
        helper.getView(R.id.tvTaskDes).setVisibility(TextUtils.isEmpty(item.subTitle) ? View.GONE : View.VISIBLE);
        ((TextView) helper.getView(R.id.tvTaskDes)).setText(item.subTitle);
        String btnTitle = "";
        // Status 1 uses the item's buttonName when it is not empty, status 2 uses the claim text,
        // and every other status uses the finished text.
        if (1 == item.status) {
            btnTitle = TextUtils.isEmpty(item.buttonName) ? "去完成" : item.buttonName;
        } else if (2 == item.status) {
            btnTitle = "去领取";
        } else {
            btnTitle = "已完成";
        }

        ((TextView) helper.getView(R.id.tvTaskBtn)).setText(btnTitle);

        // The button gets the same background and white text whatever the status.
        helper.getView(R.id.tvTaskBtn).setBackground(mContext.getResources().getDrawable(R.drawable.shape_mk_task_get_bg));
        ((TextView) helper.getView(R.id.tvTaskBtn)).setTextColor(Color.parseColor("#FFFFFFFF"));


        // A prize of 0 hides the coin tag. Otherwise the tag reads +prize, for example +50.
        helper.getView(R.id.coinAddLagLayout).setVisibility(0 == item.prize ? View.GONE : View.VISIBLE);
        ((TextView) helper.getView(R.id.tvTaskAddCoinTip)).setText(String.format("+%s", item.prize));

        boolean isHide = false;
        // The count is hidden only when both numbers are 0 or less. For example, finishNum 0 with
        // maxNum 3 still shows 0 and /3).
        if (item.maxNum <= 0 && item.finishNum <= 0) {
            isHide = true;
        }

        helper.getView(R.id.taskCountLayout).setVisibility(isHide ? View.GONE : View.VISIBLE);
        ((SpecialFontTextView) helper.getView(R.id.tvTaskDailyUsedCount)).setText(item.finishNum + "");
        ((TextView) helper.getView(R.id.tvTaskDailyTotalCount)).setText(String.format("/%s)", item.maxNum));

        helper.getView(R.id.tvTaskLabel).setVisibility(TextUtils.isEmpty(item.label) ? View.GONE : View.VISIBLE);
        ((TextView) helper.getView(R.id.tvTaskLabel)).setText(item.label);

        ((SimpleDraweeView) helper.getView(R.id.taskIcon)).setImageURI(item.icon);

    }
}
