/*
 * Only holds the click listener. Subclasses must call it themselves, with the row's position and
 * item.
 */
package com.sylelix.lib.base.adapter;

import androidx.recyclerview.widget.RecyclerView;

import android.view.View;

/** A list adapter whose rows report taps with their item. */
public abstract class BaseRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Null until set, so callers check before using it.
     */
    protected OnItemClickListener mOnItemClickListener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position, Object obj4Adapter);
    }
}
