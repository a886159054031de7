/*
 * A base activity for titled lists of setting rows. Subclasses supply the title and the rows, and
 * override the click and change handlers they need; the defaults do nothing. onCreate builds the
 * toolbar and the list, and registers this activity as the adapter's item-click and item-change
 * listener. onResume asks for the rows again and hands them to the adapter, so states changed
 * elsewhere show on return.
 */
package com.sylelix.module.setting.ui;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gyf.immersionbar.ImmersionBar;
import com.sylelix.lib.base.BaseActivity;
import com.sylelix.lib.widget.ToolbarWidget;
import com.sylelix.module.setting.R;
import com.sylelix.module.setting.adapter.SettingInputAdapter;
import com.sylelix.msetting.export.bean.InputSwitch;

import java.util.List;

/**
 * A titled list of setting rows, rebuilt on every resume so states changed in the system pages
 * show when the user comes back.
 */
abstract class SettingListActivity extends BaseActivity implements SettingInputAdapter.ItemViewListener,
        SettingInputAdapter.ItemChangeListener {

    /**
     * Created in onCreate; onResume relies on it, which works because onResume always runs after
     * onCreate.
     */
    private SettingInputAdapter adapter;

    protected abstract String title();

    protected abstract List<InputSwitch> rows();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        ToolbarWidget toolbar = findViewById(R.id.tool_bar);
        // title() is read once, here, so a later change to it does not reach the toolbar.
        toolbar.setTitle(title());
        toolbar.setTitleColor(getResources().getColor(R.color.c_black));
        toolbar.setNavigationIcon(R.mipmap.common_back_black_icon);
        toolbar.setNavigationListener(v -> finish());
        ImmersionBar.with(this).navigationBarEnable(true).barColor(R.color.white).init();

        RecyclerView recyclerView = findViewById(R.id.setting_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new SettingInputAdapter(this);
        adapter.setItemViewListener(this);
        adapter.setItemChangeListener(this);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // rows() is called on every resume, the first one included, and the adapter gets a fresh
        // list each time.
        adapter.setInputSwitchs(rows());
    }

    /**
     * No-op default; subclasses override only the handlers their rows use.
     */
    @Override
    public void onItemClick(int position, InputSwitch inputSwitch) {
    }

    @Override
    public void onItemChange(int position, boolean isChecked, InputSwitch inputSwitch) {
    }
}
