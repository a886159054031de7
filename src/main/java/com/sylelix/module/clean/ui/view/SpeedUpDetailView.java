/*
 * Shows the running apps found for speed-up and passes the speed-up button press to its owner.
 * setAppList writes the list size into both count labels and hands the list to the inner adapter,
 * which wraps each ProcessInfo in an AppItem that starts selected. Tapping a row's status icon
 * flips that item's flag and redraws the row. Clicking the button calls the Callback set through
 * setCallback, if one is set. The selection flags sit in the adapter's list, and this view's
 * methods do not return them.
 */
package com.sylelix.module.clean.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sylelix.lib.bi.CountUtil;
import com.sylelix.module.clean.R;
import com.sylelix.module.clean.biz.data.bean.ProcessInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SpeedUpDetailView extends FrameLayout {

    private TextView countText;
    private TextView selectCountText;
    private RecyclerView recyclerView;
    private AppListAdapter appListAdapter;
    /**
     * Stays null until setCallback is called; the button listener checks it, so presses before
     * then are ignored.
     */
    private Callback callback;
    private TextView speedUpButton;

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public interface Callback{
        void onClickSpeedUp();
    }

    public SpeedUpDetailView(@NonNull Context context) {
        super(context);
        init(context);
    }

    public SpeedUpDetailView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SpeedUpDetailView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * All three constructors run this. It inflates the layout with attachToRoot true, so the
     * findViewById calls below search this view's own children.
     */
    private void init(Context context){
        LayoutInflater.from(context).inflate(R.layout.view_speedup_detail,this,true);
        countText = this.findViewById(R.id.tv_app_count);
        selectCountText = this.findViewById(R.id.tv_select_count);
        recyclerView = this.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(context,RecyclerView.VERTICAL,false));
        appListAdapter = new AppListAdapter();
        recyclerView.setAdapter(appListAdapter);
        speedUpButton = findViewById(R.id.btn_speedup);
        speedUpButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if(callback!=null){
                    callback.onClickSpeedUp();
                }
            }
        });
    }

    /**
     * A null list leaves both labels at their old text but still empties the adapter, because
     * setData treats null like an empty list. Example: a list of 5 sets both labels to "5" and
     * shows five rows, all selected.
     */
    public void setAppList(List<ProcessInfo> appList){
        if(appList!=null){
            countText.setText(String.valueOf(appList.size()));
            selectCountText.setText(String.valueOf(appList.size()));
        }
        appListAdapter.setData(appList);
    }

    private class AppListAdapter extends RecyclerView.Adapter<AppListHolder>{

        private List<AppItem> appList = new ArrayList<>();

        @NonNull
        @Override
        public AppListHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.item_view_scan_detail_app,parent,false);
            return new AppListHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull AppListHolder holder, int position) {
            // Each bind sets a new click listener, which replaces the listener a recycled holder
            // kept from its previous row.
            final AppItem appItem = appList.get(position);
            holder.icon.setImageDrawable(appItem.processInfo.getIcon());
            holder.name.setText(appItem.processInfo.label);
            holder.selectStatusImage.setImageResource(appItem.select ? R.drawable.ic_clean_selected:R.drawable.ic_clean_normal);
            holder.selectStatusImage.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The flag is flipped on the AppItem itself, so the new state survives later
                    // rebinds; notifyItemChanged redraws the icon for it.
                    appItem.select = !appItem.select;
                    notifyItemChanged(position);
                    CountUtil.doClick(6,32);
                }
            });
        }

        @Override
        public int getItemCount() {
            return appList.size();
        }


        /**
         * Rebuilds the rows from scratch. It clears the old items, wraps each entry with select
         * set to true, then asks for a full refresh. Repeated entries become separate rows.
         */
        public void setData(List<ProcessInfo> appList){
            this.appList.clear();
            if(appList!=null && appList.size()>0){
                Iterator<ProcessInfo> iterator = appList.iterator();
                while (iterator.hasNext()){
                    ProcessInfo processInfo =iterator.next();
                    AppItem appItem = new AppItem();
                    appItem.processInfo = processInfo;
                    appItem.select = true;
                    this.appList.add(appItem);
                }
            }
            this.notifyDataSetChanged();

        }
    }

    /**
     * Caches the three child views of one row, so binding does not search the row layout each
     * time.
     */
    private static class AppListHolder extends RecyclerView.ViewHolder{

        private ImageView icon;
        private TextView name;
        private ImageView selectStatusImage;
        public AppListHolder(@NonNull View itemView) {
            super(itemView);

            icon = itemView.findViewById(R.id.iv_icon);
            name = itemView.findViewById(R.id.tv_name);
            selectStatusImage = itemView.findViewById(R.id.iv_select);
        }
    }

    /**
     * Pairs a process with its selection flag; setData sets every flag to true.
     */
    public static class AppItem{
        public ProcessInfo processInfo;
        public boolean select;
    }
}
