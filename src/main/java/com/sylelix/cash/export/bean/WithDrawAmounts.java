/*
 * Holds one withdrawal option as plain public fields; Serializable lets Java serialization write
 * it whole.
 */
package com.sylelix.cash.export.bean;

import java.io.Serializable;

public class WithDrawAmounts implements Serializable {
    public String id;
    public String amount;
    public String copyWriting; // 文案
    public int cpm;
    public String tagType;
    public int type;
    public boolean isSelected;
    public String adCode;
    public int totalNum;
    public int finishNum;
    public double cashBalance;
    public int cashWithdrawStatus;
}
