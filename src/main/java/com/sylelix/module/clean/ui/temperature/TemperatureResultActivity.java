/*
 * Shows the outcome of a cooling scan using a presenter that reports back through the
 * TemperatureResultView callbacks. initData reads the scanned app list from the "apps" extra. It
 * then asks the presenter for a temperature and for a grouped scan result. showTemperature puts
 * the number on screen, and showScanResult fills an expandable list. The snow button closes this
 * screen and opens the snow screen.
 */
package com.sylelix.module.clean.ui.temperature;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.gyf.immersionbar.ImmersionBar;
import com.sylelix.lib.base.BaseActivity;
import com.sylelix.lib.utils.FloatingUtil;
import com.sylelix.lib.widget.ToolbarWidget;
import com.sylelix.mclean.export.CleanServiceUtil;
import com.sylelix.mclean.export.router.CleanRouterTable;
import com.sylelix.module.clean.R;
import com.sylelix.module.clean.adapter.ExpandableItemAdapter;
import com.sylelix.module.clean.presenter.TemperatureResultPresenter;
import com.sylelix.module.clean.presenter.TemperatureResultView;

import java.util.ArrayList;
import java.util.List;

@Route(path = CleanRouterTable.ROUTER_PATH_TEMPERATURE_RESULT)
public class TemperatureResultActivity extends BaseActivity<TemperatureResultView, TemperatureResultPresenter> implements TemperatureResultView {

    AppCompatTextView mTemperatureView;

    RecyclerView mRecyclerView;

    AppCompatTextView mSnowFallView;

    ExpandableItemAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_temperature_result);
        initView();
        initData();
    }


    protected void initView() {

        ToolbarWidget toolbarWidget = findViewById(R.id.tool_bar);
        setSupportActionBar(toolbarWidget);
        getSupportActionBar().setTitle("手机降温");
        toolbarWidget.setTitleColor(getResources().getColor(android.R.color.white));
        toolbarWidget.setNavigationIcon(R.mipmap.common_back_white_icon);
        toolbarWidget.setNavigationListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ImmersionBar.with(this)
                .titleBar(toolbarWidget)
                .navigationBarEnable(false)
                .statusBarDarkFont(false)
                .init();



        mTemperatureView = findViewById(R.id.clean_temperature_score_view);
        mRecyclerView = findViewById(R.id.clean_temperature_result_view);
        mSnowFallView = findViewById(R.id.clean_temperature_result_snow_btn);
        mSnowFallView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing first means going back from the snow screen does not return to this
                // result screen.
                finish();
                CleanServiceUtil.navigateTemperatureSnow();
            }
        });
    }

    @Override
    protected TemperatureResultPresenter getPresenter() {
        return new TemperatureResultPresenter();
    }

    protected void initData() {
        // getParcelableArrayListExtra returns null when the "apps" extra is missing, and the list
        // is passed to the presenter unchecked.
        final ArrayList apps = getIntent().getParcelableArrayListExtra("apps");
        mPresenter.requestTemperature();
        mPresenter.requestScanResult(apps);
    }

    @Override
    public void showTemperature(final int temperature) {
        // The text is set through the view's queue so it lands on the UI thread whatever thread
        // the presenter calls from. The int is turned into a string by concatenation.
        mTemperatureView.post(new Runnable() {
            @Override
            public void run() {
                mTemperatureView.setText(temperature + "");
            }
        });
        FloatingUtil.showFloating();
    }

    @Override
    public void showScanResult(List<MultiItemEntity> list) {
        // Each call builds a new adapter over the given list and then expands position 0, so the
        // first group starts open.
        mAdapter = new ExpandableItemAdapter(list);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.expand(0);
    }

}
