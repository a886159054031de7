package com.sylelix.lib.base.bean;

/**
 * Description : 领取金币结果
 */
public class CoinInfoData {

    public int userId;      //  用户id
    public int times;       //  福利金币 时段奖励 轮询倍数
    /**
     * withdrawAmount is kept as text while balance is an int; parse it before doing arithmetic
     * with balance.
     */
    public String withdrawAmount;   //  提现余额
    public int balance;             // 用户余额
    public int coin;                // 请求成功后领到的金币数量
    public int multiple;            // 时段奖励 是否显示倍数框
    public String ticket;           // 接口访问票据
    public String tuid;             // 聚合统计需要使用的标识


}
