/*
 * Shows the list it is given and tracks one selected UrlInfo, which stays null until setSelected
 * is called. A tap on a row's radio button calls setSelected, and setSelected refreshes every row.
 * After the refresh, only the row that holds the selected object is checked. getSelectedItem reads
 * the current choice back.
 */
package com.sylelix.module.setting.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.sylelix.module.setting.R;
import com.sylelix.msetting.export.bean.UrlInfo;

import java.util.List;

/**
 * The environments as a single-choice list; a tap selects a row.
 */
public class UrlInfoAdapter extends RecyclerView.Adapter<UrlInfoAdapter.UrlHolder> {

    /**
     * Indexed by getUrlFlag, so flags 0, 1 and 2 map to these names in order; any other flag
     * throws ArrayIndexOutOfBoundsException during bind.
     */
    private static final String[] FLAG_NAMES = {"线上", "测试", "预发"};

    private final List<UrlInfo> urlInfos;
    private UrlInfo selected;

    public UrlInfoAdapter(List<UrlInfo> urlInfos) {
        this.urlInfos = urlInfos;
    }

    public UrlInfo getSelectedItem() {
        return selected;
    }

    public void setSelected(UrlInfo urlInfo) {
        selected = urlInfo;
        // A full refresh is what unchecks the previously selected radio button, because each row
        // decides its checked state only in onBindViewHolder.
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public UrlHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new UrlHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.setting_item_url, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull UrlHolder holder, int position) {
        UrlInfo urlInfo = urlInfos.get(position);
        holder.radio.setText(FLAG_NAMES[urlInfo.getUrlFlag()] + "  " + urlInfo.getBaseUrl());
        // The comparison is by identity: an equal UrlInfo that is a different object checks no
        // row.
        holder.radio.setChecked(urlInfo == selected);
        // The click listener is set again on every bind because recycled holders move between
        // positions.
        holder.radio.setOnClickListener(v -> setSelected(urlInfo));
    }

    @Override
    public int getItemCount() {
        return urlInfos.size();
    }

    static class UrlHolder extends RecyclerView.ViewHolder {
        final RadioButton radio;

        UrlHolder(@NonNull View itemView) {
            super(itemView);
            radio = itemView.findViewById(R.id.url_radio);
        }
    }
}
