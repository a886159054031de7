package com.sylelix.module.clean.presenter;

import com.sylelix.lib.base.BaseContract;
import com.sylelix.mclean.export.bean.VirusBean;

import java.util.ArrayList;
import java.util.List;

public class VirusResultPresenter extends BaseContract.BasePresenter<VirusResultView> {

    public VirusResultPresenter() {
    }

    /**
     * The result lines in order; the screen writes the number of scanned apps into the second.
     */
    public void requestScanResult() {
        List<VirusBean> list = new ArrayList<>();
        list.add(new VirusBean("病毒木马", "未发现病毒木马"));
        list.add(new VirusBean("应用扫描", ""));
        list.add(new VirusBean("支付环境", "未发现支付风险"));
        list.add(new VirusBean("隐私保护", "未发现隐私泄露风险"));
        mView.showScanResult(list);
    }
}
