package com.sylelix.commercial.export.bean;

public class TaskBean {

    public int status;//任务完成状态 （1-完成 0-未完成 领取过为2）
    public boolean isMarked;//目前设置默认浏览器、设置桌面图标需要处理，多个任务使用同一个code进行处理，优先做未完成的，完成的等待其他。
    public int id;
    public String title;//任务标题
    public String subTitle;//任务描述
    public String buttonName;//任务按钮提示语
    public String icon;//任务图标

    /**
     * Text, not a number, so it can be shown as given.
     */
    public String label;//金币数目

    //倒计时处理 如果数字字段返回传入0 则不需要记载UI 跳过
    public int  countDown;
    // When the countdown of this item ends (SystemClock.uptimeMillis; 0 until it is first shown).
    public transient long countDownEndAt;

    // 阅读文章任务
    public int  finishNum;// 任务完成个数
    /**
     * Progress reads finishNum of maxNum, e.g. 2 of 5 articles read.
     */
    public int  maxNum;//任务需要完成最大个数

    // 任务跳转h5
    public String url;//任务跳转链接

    // 任务跳转app
    public String code;

    public int priority;

    // h5任务奖励金币
    public int prize;


    // h5任务按钮状态(1：显示 0：不显示)
    public int fullScreenStatus;

    // h5任务返回按钮显示状态（1：显示 0：不显示） H5才有此字段
    public int  backButtonStatus;
}
