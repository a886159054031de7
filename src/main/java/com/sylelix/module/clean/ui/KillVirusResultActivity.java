/*
 * Shows the result of the virus scan. It counts installed packages that are not flagged as system
 * apps, writes that count into the header and asks the presenter for the result rows. When the
 * presenter calls back through showScanResult, the second row's description is replaced with the
 * same count and all rows go into a new adapter. initData computes the count before it calls
 * requestScanResult, so the count is ready when the rows arrive.
 */
package com.sylelix.module.clean.ui;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.gyf.immersionbar.ImmersionBar;
import com.sylelix.lib.base.BaseActivity;
import com.sylelix.lib.bi.CountUtil;
import com.sylelix.lib.widget.ToolbarWidget;
import com.sylelix.mclean.export.bean.VirusBean;
import com.sylelix.mclean.export.router.CleanRouterTable;
import com.sylelix.module.clean.R;
import com.sylelix.module.clean.adapter.VirusResultAdapter;
import com.sylelix.module.clean.presenter.VirusResultPresenter;
import com.sylelix.module.clean.presenter.VirusResultView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Route(path = CleanRouterTable.ROUTER_PATH_VIRUS_RESULT)
public class KillVirusResultActivity extends BaseActivity<VirusResultView, VirusResultPresenter> implements VirusResultView {

    private AppCompatTextView mDesView;
    private RecyclerView mRecyclerView;
    /**
     * Count of installed non-system packages, set in initData. showScanResult reads it again, so
     * it must be set before the presenter delivers results.
     */
    private int mRunningAppNum;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kill_virus_result);
        initView();
        initData();
    }

    @Override
    protected VirusResultPresenter getPresenter() {
        return new VirusResultPresenter();
    }

    protected void initView() {
        ToolbarWidget toolBar = findViewById(R.id.tool_bar);
        setSupportActionBar(toolBar);
        getSupportActionBar().setTitle("病毒查杀");
        toolBar.setTitleColor(getResources().getColor(android.R.color.white));
        toolBar.setNavigationIcon(R.mipmap.common_back_white_icon);
        toolBar.setNavigationListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ImmersionBar.with(this)
                .titleBar(toolBar)
                .navigationBarEnable(false)
                .statusBarDarkFont(false)
                .barColor(R.color.clean_kill_virus_result_color)
                .init();
        mDesView = findViewById(R.id.clean_kill_virus_result_des);
        mRecyclerView = findViewById(R.id.clean_kill_virus_result_view);

        // Records the same show event as the scan screen, but with type "1" instead of "0".
        Map<String, String> params = new HashMap<>();
        params.put("type", "1");
        CountUtil.doShow(4, 27, params);

    }

    protected void initData() {
        PackageManager pm = getPackageManager();
        List<PackageInfo> packageInfos = pm.getInstalledPackages(0);
        mRunningAppNum = 0;
        if (packageInfos != null) {
            for (PackageInfo info : packageInfos) {
                // The bitwise test keeps only apps without FLAG_SYSTEM: 40 packages of which 28
                // carry the flag give 12. Null entries, and entries without application info, are
                // skipped rather than counted.
                if (info != null && info.applicationInfo != null && (info.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                    mRunningAppNum++;
                }
            }
        }
        mDesView.setText("耗时五秒，共检测" + mRunningAppNum + "个应用程序");
        mPresenter.requestScanResult();
    }


    /**
     * Expects at least two rows because it writes into the one at index 1; with fewer rows, get(1)
     * throws. Each call makes a new adapter and replaces any previous one.
     */
    @Override
    public void showScanResult(List<VirusBean> data) {
        data.get(1).des = mRunningAppNum + "个应用程序已被扫描";
        VirusResultAdapter virusResultAdapter = new VirusResultAdapter(R.layout.view_virus_scan_result_item);
        mRecyclerView.setAdapter(virusResultAdapter);
        virusResultAdapter.setNewData(data);
    }

}
