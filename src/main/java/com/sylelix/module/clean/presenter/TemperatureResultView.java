/*
 * Screen contract that receives a temperature as an int and a list of multi-type adapter items.
 */
package com.sylelix.module.clean.presenter;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

public interface TemperatureResultView {

    void showTemperature(int temperature);

    void showScanResult(List<MultiItemEntity> list);
}
