package com.sylelix.lib.base.bean.ad;

import android.content.Context;

import com.sylelix.lib.base.listener.AdMonitorAction;

/**
 * An ad slot request: where the ad shows (position id) and what its reward is for.
 */
public class AdSolt {

    private final Context context;
    private final String adPositionId;
    private int coin;
    private int taskType;
    private int taskId;
    private boolean isDouble;
    private final AdMonitorAction adListener;

    private AdSolt(Builder builder) {
        context = builder.context;
        adPositionId = builder.adPositionId;
        coin = builder.coin;
        taskType = builder.taskType;
        taskId = builder.taskId;
        isDouble = builder.isDouble;
        adListener = builder.adListener;
    }

    public Context getContext() {
        return context;
    }

    public int getTaskId() {
        return taskId;
    }

    public boolean isDouble() {
        return isDouble;
    }

    public String getAdPositionId() {
        return adPositionId;
    }

    /** The coin amount to show with the ad (the H5 reward dialog passes it); 0 when unset. */
    public int getCoin() {
        return coin;
    }

    /** Which reward the ad's close claims (TaskBsType values; 0 claims nothing). */
    public int getTaskType() {
        return taskType;
    }

    /** Told when the ad closes; null when the caller set none. */
    public AdMonitorAction getAdListener() {
        return adListener;
    }

    public static class Builder {

        private final Context context;
        private final String adPositionId;
        private int coin;
        private int taskType;
        private int taskId;
        private boolean isDouble;
        private AdMonitorAction adListener;

        public Builder(Context context, String adPositionId) {
            this.context = context;
            this.adPositionId = adPositionId;
        }

        public Builder setCoin(int coin) {
            this.coin = coin;
            return this;
        }

        public Builder setTaskType(int taskType) {
            this.taskType = taskType;
            return this;
        }

        public Builder setTaskId(int taskId) {
            this.taskId = taskId;
            return this;
        }

        public Builder setIsDouble(boolean isDouble) {
            this.isDouble = isDouble;
            return this;
        }

        public Builder setAdListener(AdMonitorAction adListener) {
            this.adListener = adListener;
            return this;
        }

        public AdSolt build() {
            return new AdSolt(this);
        }
    }
}
