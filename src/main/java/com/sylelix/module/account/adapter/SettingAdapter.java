/*
 * Shows a list of SettingMenuData as rows of menu text inflated from account_setting_item. A tap
 * on a row goes to an optional listener with the clicked view, the row's item and its current
 * adapter position. The list given to the constructor is kept as the same reference, so changes
 * made to it later by the owner appear in the rows.
 */
package com.sylelix.module.account.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.sylelix.account.export.bean.SettingMenuData;
import com.sylelix.module.account.R;

import java.util.List;

/**
 * The 我的 tab's menu rows; a tap reports the row's data to the listener.
 */
public class SettingAdapter extends RecyclerView.Adapter<SettingAdapter.MenuHolder> {

    public interface OnItemClickListener {
        void onItemClick(View view, SettingMenuData settingMenuData, int position);
    }

    private final Context context;
    private final List<SettingMenuData> data;
    /**
     * Stays null until setItemClickListener is called; taps before then do nothing.
     */
    private OnItemClickListener itemClickListener;

    public SettingAdapter(Context context, List<SettingMenuData> data) {
        this.context = context;
        this.data = data;
    }

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @NonNull
    @Override
    public MenuHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MenuHolder(LayoutInflater.from(context).inflate(R.layout.account_setting_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull MenuHolder holder, int position) {
        SettingMenuData item = data.get(position);
        holder.menuText.setText(item.getMenuText());
        // The item is captured when the row is bound, while the position is read at tap time, so
        // the two can differ if rows moved without a rebind.
        holder.itemView.setOnClickListener(v -> {
            if (itemClickListener != null) {
                // getAdapterPosition can be RecyclerView.NO_POSITION (-1) while a layout is
                // pending, so a listener that indexes with it must allow for that.
                itemClickListener.onItemClick(v, item, holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list shows as an empty menu instead of throwing.
        return data == null ? 0 : data.size();
    }

    static class MenuHolder extends RecyclerView.ViewHolder {

        final TextView menuText;

        MenuHolder(View itemView) {
            super(itemView);
            menuText = itemView.findViewById(R.id.setting_menu_text);
        }
    }
}
