package com.sylelix.lib.base.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * A list adapter of one row layout: subclasses make the holder and bind each row's item; a tap on
 * a row goes to the item click listener with its item, unless the subclass's bindView handles it.
 */
public abstract class MsBaseRecycleAdapter<T> extends BaseRecyclerAdapter {

    protected final Context context;
    private final int itemLayout;
    private final List<T> datas = new ArrayList<>();

    public MsBaseRecycleAdapter(Context context, int itemLayout) {
        this.context = context;
        this.itemLayout = itemLayout;
    }

    public abstract BaseHolder setViewHolder(View view, int viewType);

    public abstract void bindView(RecyclerView.ViewHolder holder, int position, Object obj4Adapter);

    public abstract void bindEvent(RecyclerView.ViewHolder holder, int position, Object obj4Adapter);

    /** Replaces the rows with this list (null empties it). */
    public void setData(List<T> list) {
        datas.clear();
        if (list != null) {
            datas.addAll(list);
        }
        notifyDataSetChanged();
    }

    public List<T> getDatas() {
        return datas;
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(itemLayout, parent, false);
        return setViewHolder(view, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        T item = datas.get(position);
        // Set before binding, so a subclass that handles the row's tap itself in bindView keeps it.
        holder.itemView.setOnClickListener(v -> {
            int at = holder.getAdapterPosition();
            if (mOnItemClickListener != null && at != RecyclerView.NO_POSITION) {
                mOnItemClickListener.onItemClick(v, at, datas.get(at));
            }
        });
        bindView(holder, position, item);
        bindEvent(holder, position, item);
    }

    public static class BaseHolder extends RecyclerView.ViewHolder {

        public BaseHolder(View itemView) {
            super(itemView);
        }
    }
}
