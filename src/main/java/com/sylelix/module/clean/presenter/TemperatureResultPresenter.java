/*
 * Prepares data for the temperature result screen: it reads the CPU temperature off the calling
 * thread and turns a list of apps into one expandable group for display. Both methods report
 * through the view held by the base presenter, and the temperature path drops its result once the
 * presenter is marked destroyed.
 */
package com.sylelix.module.clean.presenter;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.sylelix.lib.base.BaseContract;
import com.sylelix.lib.thread.DefaultPoolExecutor;
import com.sylelix.mclean.export.bean.AppBean;
import com.sylelix.module.clean.adapter.ExpandableItemAdapter;
import com.sylelix.module.clean.utils.CpuUtils;

import java.util.ArrayList;
import java.util.List;

public class TemperatureResultPresenter extends BaseContract.BasePresenter<TemperatureResultView>{

    public TemperatureResultPresenter(){

    }

    public void requestTemperature() {
        DefaultPoolExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // blockingGet parks this pool thread until the finder produces a reading, which is
                // why the call runs inside the executor instead of on the caller's thread.
                CpuUtils.CpuTemperatureResult result = CpuUtils.getCpuTemperatureFinder().blockingGet();
                if (!mIsOnDestroy && result != null) {
                    mView.showTemperature(result.getTemp());
                }
            }
        });
    }

    public void requestScanResult(List<AppBean> data) {
        List<MultiItemEntity> dataList = new ArrayList<>();

        // A null or empty list still reaches the view as an empty list, so every call ends in
        // exactly one showScanResult.
        if (data == null || data.size() == 0) {
            mView.showScanResult(dataList);
            return;
        }

        // With three apps the second label reads 清理3个运行程序 and the group gets three children, each
        // carrying its app's package name.
        ExpandableItemAdapter.FirstNode firstNode = new ExpandableItemAdapter.FirstNode("可继续降温",
                "清理" + data.size() + "个运行程序");
        for (AppBean appBean : data) {
            ExpandableItemAdapter.SecondNode secondNode = new ExpandableItemAdapter.SecondNode(appBean.label);
            secondNode.mPackageName = appBean.packageName;
            firstNode.addSubItem(secondNode);
        }
        dataList.add(firstNode);

        mView.showScanResult(dataList);
    }

}
