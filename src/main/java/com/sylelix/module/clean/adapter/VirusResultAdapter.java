/*
 * Binds each VirusBean's title and des to the two text views of the layout passed in. That layout
 * must contain tv_title and tv_des.
 */
package com.sylelix.module.clean.adapter;

import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sylelix.mclean.export.bean.VirusBean;
import com.sylelix.module.clean.R;

/**
 * The virus scan result lines: title and finding.
 */
public class VirusResultAdapter extends BaseQuickAdapter<VirusBean, BaseViewHolder> {

    public VirusResultAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, VirusBean item) {
        ((TextView) helper.getView(R.id.tv_title)).setText(item.title);
        ((TextView) helper.getView(R.id.tv_des)).setText(item.des);
    }
}
