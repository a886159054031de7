/*
 * Screen contract that receives the virus scan result lines, one VirusBean per row.
 */
package com.sylelix.module.clean.presenter;

import com.sylelix.mclean.export.bean.VirusBean;

import java.util.List;

public interface VirusResultView {

    void showScanResult(List<VirusBean> data);
}
