/*
 * Backs a settings screen: each InputSwitch's type picks one of six row layouts, and
 * onBindViewHolder fills the row and wires its click or toggle callbacks. Toggle rows read their
 * checked state from checkedStates, a list kept index-aligned with inputSwitchs. setInputSwitchs
 * rebuilds that list from each item's switch status, and updateItem or a user toggle then change
 * single entries in place. Row clicks go to ItemViewListener and toggle changes go to
 * ItemChangeListener; a toggle with a save key is written to KVStorage before its listener hears
 * of it. updateItemRedPoint changes InputSwitch objects directly and refreshes only the matching
 * rows.
 */
package com.sylelix.module.setting.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.sylelix.lib.utils.KVStorage;
import com.sylelix.lib.widget.AppToggleButton;
import com.sylelix.module.setting.R;
import com.sylelix.msetting.export.bean.InputSwitch;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for a settings list with six row layouts, chosen by InputSwitch.getType(). Toggle rows
 * take their checked state from checkedStates, not from the InputSwitch itself.
 */
public class SettingInputAdapter extends RecyclerView.Adapter<SettingInputAdapter.InputHolder> {
    /**
     * Row data: its order defines adapter positions and its size is the item count.
     */
    private List<InputSwitch> inputSwitchs;
    /**
     * One checked flag per row, at the same index as in inputSwitchs. Only setInputSwitchs changes
     * its length, so it stays aligned only while the data is replaced through that method.
     */
    private List<Boolean> checkedStates = new ArrayList<>();

    private Context context;
    /**
     * Both listeners are optional; every callback site checks for null, so rows still bind and
     * toggle without them.
     */
    private ItemViewListener itemViewListener;
    private ItemChangeListener itemChangeListener;

    public static final String KEY_SETTING_SWITCH_QWENUMER = "KEY_SETTING_SWITCH_QWENUMER";
    public static final String KEY_SETTING_SWITCH_WORD_SIZE = "KEY_SETTING_SWITCH_WORD_SIZE";

    public SettingInputAdapter(Context context) {
        this.context = context;
        inputSwitchs = new ArrayList<>();
    }

    public void setItemViewListener(ItemViewListener itemViewListener) {
        this.itemViewListener = itemViewListener;
    }

    public void setItemChangeListener(ItemChangeListener itemChangeListener) {
        this.itemChangeListener = itemChangeListener;
    }

    /**
     * Returns the backing list itself. Adding or removing items through it leaves checkedStates at
     * its old length, so replace the data with setInputSwitchs instead.
     */
    public List<InputSwitch> getInputSwitchs() {
        return inputSwitchs;
    }

    /**
     * Keeps the caller's list as the backing data and copies each item's switch status into
     * checkedStates before a full refresh. A null list throws here.
     */
    public void setInputSwitchs(List<InputSwitch> inputSwitchs) {
        this.inputSwitchs = inputSwitchs;
        checkedStates.clear();
        for (int i = 0; i < inputSwitchs.size(); i++) {
            checkedStates.add(inputSwitchs.get(i).isSwitchStatus());
        }
        notifyDataSetChanged();
    }

    /**
     * Sets the shown state of one toggle row without touching KVStorage or the InputSwitch. The
     * call is ignored while no states exist; otherwise position must lie within checkedStates.
     * Example: after a list of 5 items, updateItem(2, true) stores true at index 2 and rebinds row
     * 2 with its toggle on.
     */
    public void updateItem(int position, boolean isChecked) {
        if (checkedStates != null && checkedStates.size() > 0) {
            checkedStates.set(position, isChecked);
            notifyItemChanged(position);
        }
    }

    /**
     * 更新item的红点
     *
     * @param showRedPoint
     */
    public void updateItemRedPoint(boolean showRedPoint) {
        // Compares each title with the fixed string exactly, so every row with that title is
        // updated and refreshed and all other rows are left alone. The flag is stored on the
        // InputSwitch, so it survives later rebinds, where the menu rows read it for their red
        // point.
        for (int i = 0; i < this.inputSwitchs.size(); i++) {
            InputSwitch inputSwitch = inputSwitchs.get(i);
            if ("金币设置".equals(inputSwitch.getTitle())) {
                inputSwitch.setShowRedPoint(showRedPoint);
                notifyItemChanged(i);
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The item's type value is passed on unchanged as the view type, so it must match a case
        // in onCreateViewHolder for the row to get its own layout.
        return inputSwitchs.get(position).getType();
    }

    @NonNull
    @Override
    public InputHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Maps types 1 to 6 to layouts: 1 title, 2 menu, 3 toggle, 4 tip, 5 icon, 6 menu with tip.
        // Any other value, such as 0 or 7, falls back to the title layout and is then bound as a
        // title row.
        switch (viewType) {
            case 1:
                return new InputTitleHolder(LayoutInflater.from(context).inflate(R.layout.setting_input_title, parent, false));
            case 2:
                return new InputMenuHolder(LayoutInflater.from(context).inflate(R.layout.setting_input_desc, parent, false));
            case 3:
                return new InputViewHolder(LayoutInflater.from(context).
                        inflate(R.layout.setting_input_switch, parent, false));
            case 4:
                return new InputTipViewHolder(LayoutInflater.from(context).inflate(R.layout.setting_input_tip, parent, false));
            case 5:
                return new InputIconViewHolder(LayoutInflater.from(context).
                        inflate(R.layout.setting_input_icon, parent, false));
            case 6:
                return new InputMenuTipHolder(LayoutInflater.from(context).
                        inflate(R.layout.setting_input_desc_tip, parent, false));
            default:
                return new InputTitleHolder(LayoutInflater.from(context).inflate(R.layout.setting_input_title, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(@NonNull InputHolder holder, int position) {
        // The branch is chosen by the holder's class rather than by the type, because
        // onCreateViewHolder has already turned the type into a holder class.
        final InputSwitch inputSwitch = inputSwitchs.get(position);
        if (holder instanceof InputTitleHolder) {
            ((InputTitleHolder) holder).settingTitle.setText(inputSwitch.getTitle());

            // 标题没有点击事件
            holder.itemView.setOnClickListener(null);
        } else if (holder instanceof InputMenuHolder) {
            InputMenuHolder inputMenuHolder = (InputMenuHolder) holder;
            inputMenuHolder.settingTitle.setText(inputSwitch.getTitle());

            // The status text has three cases in this order: an on or off label from the switch
            // status when isNeedSwitchStatus is true, else a view prompt when isNeedSubTitle is
            // true, else the status is hidden. INVISIBLE rather than GONE keeps the status slot's
            // space in the row.
            if (inputSwitch.isNeedSwitchStatus()) {
                // 是否是List列表开关
                String statusText = inputSwitch.isSwitchStatus() ? "已开启" : "已关闭";
                inputMenuHolder.settingStatus.setText(statusText);
                inputMenuHolder.settingStatus.setVisibility(View.VISIBLE);
            } else if (inputSwitch.isNeedSubTitle()) {
                inputMenuHolder.settingStatus.setText("去查看");
                inputMenuHolder.settingStatus.setVisibility(View.VISIBLE);
            } else {
                // 否则显示隐藏一个特殊标记
                inputMenuHolder.settingStatus.setVisibility(View.INVISIBLE);
            }

            // 显示或隐藏红点
            inputMenuHolder.ivRedPoint.setImageResource(R.drawable.shape_red_point);
            // The red point follows isShowRedPoint on every bind, so updateItemRedPoint only has
            // to change the flag and refresh the row. GONE frees its space when hidden.
            inputMenuHolder.ivRedPoint.setVisibility(inputSwitch.isShowRedPoint() ? View.VISIBLE : View.GONE);

            // 设置单个条目的点击事件
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemViewListener != null) {
                        itemViewListener.onItemClick(position, inputSwitch);
                    }
                }
            });
        } else if (holder instanceof InputViewHolder) {
            InputViewHolder inputViewHolder = (InputViewHolder) holder;
            inputViewHolder.settingTitle.setText(inputSwitch.getTitle());
            // A recycled holder still carries the listener of the row it showed before; it is
            // dropped before setChecked, so neither the state set here nor a later toggle reaches
            // that row.
            inputViewHolder.toggleButton.setOnCheckedChangeListener((AppToggleButton.OnCheckedChangeListener) null);
            // Shows checkedStates rather than inputSwitch.isSwitchStatus(), so values from
            // updateItem or a user toggle survive rebinding.
            inputViewHolder.toggleButton.setChecked(checkedStates.get(position));

            // Only toggles with a non-empty save key get a listener. Without one, a user toggle is
            // neither stored nor reported and checkedStates keeps its old value, so a rebind shows
            // the earlier state again.
            if (!TextUtils.isEmpty(inputSwitch.getSaveKey())) {
                inputViewHolder.toggleButton.setOnCheckedChangeListener(new AppToggleButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(AppToggleButton toggleButton, boolean isChecked) {
                        if (!inputSwitch.getSaveKey().equals("")) {
                            // The value is stored before checkedStates and the listener are
                            // updated, so onItemChange can already read it from KVStorage.
                            KVStorage.getDefault().saveBoolean(inputSwitch.getSaveKey(), isChecked);
                        }

                        // Keeps the in-memory state in step with the user's change, so scrolling
                        // away and back redraws the toggle as it was left.
                        checkedStates.set(position, isChecked);
                        if (itemChangeListener != null) {
                            itemChangeListener.onItemChange(position, isChecked, inputSwitch);
                        }
                    }
                });
            }
            // 开关没有点击事件
            holder.itemView.setOnClickListener(null);
        } else if (holder instanceof InputIconViewHolder) {
            // 实现icon列表
            InputIconViewHolder iconViewHolder = (InputIconViewHolder) holder;
            iconViewHolder.settingTitle.setText(inputSwitch.getTitle());
            // Only a positive resource id is applied; a value of 0 or less leaves the image view
            // as it is.
            if (inputSwitch.getIcon() > 0) {
                iconViewHolder.settingIcon.setImageResource(inputSwitch.getIcon());
            }

            // The switch status decides both display and clickability. True shows the selected
            // mark with no status text and no click; false shows a status label, hides the mark
            // and makes the row clickable. Both branches set both views, so nothing is left over
            // from a recycled holder.
            if (inputSwitch.isSwitchStatus()) {
                iconViewHolder.settingStatus.setVisibility(View.GONE);
                iconViewHolder.settingSelected.setVisibility(View.VISIBLE);
            } else {
                iconViewHolder.settingStatus.setText("待修复");
                iconViewHolder.settingStatus.setVisibility(View.VISIBLE);
                iconViewHolder.settingSelected.setVisibility(View.GONE);
            }

            // 实现条目的点击事件
            if (!inputSwitch.isSwitchStatus()) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (itemViewListener != null) {
                            itemViewListener.onItemClick(position, inputSwitch);
                        }
                    }
                });
            } else {
                // A selected row has no click event, whatever the recycled holder had.
                holder.itemView.setOnClickListener(null);
            }
        } else if (holder instanceof InputMenuTipHolder) {
            InputMenuTipHolder inputMenuTipHolder = (InputMenuTipHolder) holder;
            inputMenuTipHolder.settingTitle.setText(inputSwitch.getTitle());
            // Uses the same three-case status logic and red point as the menu rows; only the
            // layout differs.
            if (inputSwitch.isNeedSwitchStatus()) {
                // 是否是List列表开关
                String statusText = inputSwitch.isSwitchStatus() ? "已开启" : "已关闭";
                inputMenuTipHolder.settingStatus.setText(statusText);
                inputMenuTipHolder.settingStatus.setVisibility(View.VISIBLE);
            } else if (inputSwitch.isNeedSubTitle()) {
                inputMenuTipHolder.settingStatus.setText("去查看");
                inputMenuTipHolder.settingStatus.setVisibility(View.VISIBLE);
            } else {
                // 否则显示隐藏一个特殊标记
                inputMenuTipHolder.settingStatus.setVisibility(View.INVISIBLE);
            }

            // 显示或隐藏红点
            inputMenuTipHolder.ivRedPoint.setImageResource(R.drawable.shape_red_point);
            inputMenuTipHolder.ivRedPoint.setVisibility(inputSwitch.isShowRedPoint() ? View.VISIBLE : View.GONE);

            // 设置单个条目的点击事件
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemViewListener != null) {
                        itemViewListener.onItemClick(position, inputSwitch);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return inputSwitchs.size();
    }

    /**
     * Common base so one adapter type can hold all six row holders; it adds nothing beyond
     * RecyclerView.ViewHolder.
     */
    public class InputHolder extends RecyclerView.ViewHolder {

        public InputHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    public class InputTitleHolder extends InputHolder {

        private TextView settingTitle;

        public InputTitleHolder(@NonNull View itemView) {
            super(itemView);
            settingTitle = itemView.findViewById(R.id.settingTitle);
        }
    }

    public class InputMenuHolder extends InputHolder {

        private TextView settingTitle;
        private TextView settingStatus;
        private ImageView ivRedPoint;

        public InputMenuHolder(@NonNull View itemView) {
            super(itemView);
            settingTitle = itemView.findViewById(R.id.settingTitle);
            settingStatus = itemView.findViewById(R.id.settingStatus);
            ivRedPoint = itemView.findViewById(R.id.ivRedPoint);
        }
    }

    /**
     * The toggle row holder looks up its views by their own ids, settingSwitchTitle and
     * toggleVibration, unlike the settingTitle id the other holders use.
     */
    public class InputViewHolder extends InputHolder {
        private TextView settingTitle;
        private AppToggleButton toggleButton;

        public InputViewHolder(@NonNull View itemView) {
            super(itemView);
            settingTitle = itemView.findViewById(R.id.settingSwitchTitle);
            toggleButton = itemView.findViewById(R.id.toggleVibration);
        }
    }

    public class InputTipViewHolder extends InputHolder {
        private TextView tipView;

        public InputTipViewHolder(@NonNull View itemView) {
            super(itemView);
            tipView = itemView.findViewById(R.id.settingTip);
        }
    }

    /**
     * The icon row holder has an icon, a title, a status label and a selected mark.
     * onBindViewHolder shows either the label or the mark, depending on the switch status.
     */
    public class InputIconViewHolder extends InputHolder {
        private ImageView settingIcon;
        private TextView settingTitle;
        private TextView settingStatus;
        private ImageView settingSelected;

        public InputIconViewHolder(@NonNull View itemView) {
            super(itemView);
            settingIcon = itemView.findViewById(R.id.settingIcon);
            settingTitle = itemView.findViewById(R.id.settingTitle);
            settingStatus = itemView.findViewById(R.id.settingStatus);
            settingSelected = itemView.findViewById(R.id.settingSelected);
        }
    }

    public class InputMenuTipHolder extends InputHolder {

        private TextView settingTitle;
        private TextView settingStatus;
        private ImageView ivRedPoint;

        public InputMenuTipHolder(@NonNull View itemView) {
            super(itemView);
            settingTitle = itemView.findViewById(R.id.settingTitle);
            settingStatus = itemView.findViewById(R.id.settingStatus);
            ivRedPoint = itemView.findViewById(R.id.ivRedPoint);
        }
    }

    /**
     * Receives clicks from menu rows, menu-with-tip rows, and icon rows whose switch status is
     * false, with the row's position and its InputSwitch.
     */
    public interface ItemViewListener {
        // 所有item点击事件回调
        void onItemClick(int position, InputSwitch inputSwitch);
    }

    /**
     * Receives user toggles on switch rows that have a save key, after the new value is stored and
     * recorded in checkedStates.
     */
    public interface ItemChangeListener {
        // 开关状态变化回调
        void onItemChange(int position, boolean isChecked, InputSwitch inputSwitch);
    }


}
