/*
 * Drives the ad task that unlocks a cash withdrawal. It builds an ad request from a withdrawal
 * config and opens the ad SDK's deep link with it. It then reads the SDK's completion broadcast,
 * reports the task, and either withdraws or asks the widget to prompt for login or binding.
 * gotoCpcAd runs first, and the broadcast later given to cpcTaskComplete is matched against the
 * same config's adCode. One lazily created instance is shared; it also keeps the withdrawal status
 * the widget copies in from each config. A successful withdrawal is announced with a
 * CashWithdrawalEvent on EventBus.
 */
package com.sylelix.module.cash.getcash;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;

import com.iclicash.advlib.ui.front.ADBrowser;
import com.sylelix.cash.export.bean.WithDrawAmounts;
import com.sylelix.lib.api.SMApiTools;
import com.sylelix.lib.base.BaseApp;
import com.sylelix.lib.bi.CountUtil;
import com.sylelix.lib.utils.JsonUtil;
import com.sylelix.lib.utils.Logger;
import com.sylelix.lib.utils.ToastUtils;
import com.sylelix.lib.utils.UserUtils;
import com.sylelix.module.cash.api.CashApi;
import com.sylelix.module.cash.modle.CpcLimitAdInfo;
import com.sylelix.module.cash.widget.CashWithdrawalWidget;
import com.jk.retrofit.api.ApiCreateServices;
import com.jk.retrofit.api.OnHttpResponseListener;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class CashCPCHelper {

    /**
     * Holder class: the JVM initialises it on the first getInstance call, so the single instance
     * is created lazily and thread-safely without locking.
     */
    private static class Inner {
        private static final CashCPCHelper INSTANCE = new CashCPCHelper();
    }

    private Context context;
    /**
     * Status copied from the last config by the widget's setData; here it is only read and written
     * through the getter and setter.
     */
    private int cashWithdrawStatus;

    private CashCPCHelper() {
    }

    public static CashCPCHelper getInstance() {
        return Inner.INSTANCE;
    }

    public void init(Context context) {
        this.context = context;
    }

    /**
     * 广告跳转
     *
     * @param context      上下文
     * @param config       提现配置config
     * @param unlimitedReq 为true时 unlimitedReq = 1, isPreload = 1
     */
    public void gotoCpcAd(Context context, WithDrawAmounts config, boolean unlimitedReq) {
        // Without a config there is no ad slot or amount to request, so nothing is launched.
        if (config == null) {
            return;
        }
        // Stays empty if URL encoding throws; the link is then opened without any request payload
        // appended.
        String cpcUrl = "";
        String url = "aiclkdp://nsdk_innerlink/com.iclicash.advlib.ui.front.InciteADActivity//application%2fjavaxapi/";
        // 创建广告请求信息对象，通过json的方式，传递给SDK。
        CpcLimitAdInfo info = new CpcLimitAdInfo();
        // 广告位
        info.adslotid = config.adCode;
        info.source = "101";
        // 行为
        info.activity_type = "101";
        info.taskAtn = "101";
        // 应用名字。
        info.pkgname = "多多加速大师";
        info.scene = "0";
        // unlimitedReq and isPreload are set from the same flag: true gives 1 and 1, false gives 0
        // and 0.
        info.unlimitedReq = unlimitedReq ? 1 : 0;
        // 拓展字段
        info.extra = "";
        info.isPreload = unlimitedReq ? 1 : 0;
        // 提示语
        CpcLimitAdInfo.Tip tip = new CpcLimitAdInfo.Tip();
        tip.pkgname = "多多加速大师";
        tip.active_name = "提现任务";
        // config.amount is inserted verbatim by %s; for example "0.3" turns each tip into text
        // about a 0.3元 privilege.
        tip.active_name2 = String.format("%s元提现特权", config.amount);
        tip.title_tip = String.format("激活%s元提现特权", config.amount);
        tip.play_tip = String.format("还差1步解锁%s元提现特权！", config.amount);
        tip.install_tip = String.format("下载安装APP并打开试玩1分钟，\n即可解锁%s元提现特权", config.amount);
        tip.download_tip = String.format("下载安装APP并打开试玩1分钟，\n即可解锁%s元提现特权", config.amount);
        info.tips = tip;
        // The payload is the info object as JSON, then Base64 with DEFAULT flags (which wraps
        // lines), then URL-encoded so it can be appended to the deep link as one path segment.
        String jsonString = JsonUtil.jsonFromObject(info);
        String base64Request = Base64.encodeToString(jsonString.getBytes(), Base64.DEFAULT);

        try {
            cpcUrl = URLEncoder.encode(base64Request, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        Intent intent = ADBrowser.getAiclkDpIntent(context, TextUtils.isEmpty(cpcUrl) ? url : url + cpcUrl);
        // Launch failures, such as no activity resolving the intent, are swallowed, so the tap
        // simply does nothing.
        try {
            context.startActivity(intent);
        } catch (Exception ignored) {
        }
    }


    /**
     * 广告任务完成回调
     *
     * @param widget 提现View
     * @param config 提现配置config
     * @param intent 广播返回的intent
     */
    public void cpcTaskComplete(CashWithdrawalWidget widget, WithDrawAmounts config, Intent intent) {
        // Any exception while parsing, including a null intent action, is caught and printed, so a
        // malformed broadcast cannot crash the caller.
        try {
            // 判断广播类型
            if (intent.getAction().equals("com.iclicash.advlib.special_task")) {
                Bundle result = intent.getExtras();
                if (result != null) {
                    Logger.d("cpc_task", "result = " + result.toString());
                    String status = result.getString("status");
                    String adslotid = result.getString("adslotid");
                    // When adslotid is missing or empty, the slot id is read from laxin_slotid
                    // instead.
                    if (TextUtils.isEmpty(adslotid)) {
                        adslotid = result.getString("laxin_slotid");
                    }
                    String isPreload = result.getString("preload");
                    // 场景
                    int adScene = result.getInt("ad_scene");
                    // 提现金额
                    double cashNum = result.getDouble("task_cash_num");
                    // cpm
                    int cpm = result.getInt("dsp_cpm");
                    // 点击状态
                    Map<String, String> map = new HashMap<>();
                    // Integer division: a dsp_cpm of 250 is reported as "2". ClickState starts at
                    // "1" and is switched to "0" only in the preload-failure branch below.
                    map.put("ClickCpm", String.valueOf(cpm / 100));//用户点击的广告CPM
                    map.put("ClickState", "1");
                    // status=0代表广告任务完成，进行提现。
                    if ("0".equals(status) && null != config && config.adCode.equals(adslotid)) {
                        // The task is reported before any login or binding check, so it is
                        // recorded even when the withdrawal itself must wait.
                        taskFinish(config.adCode, adScene, cashNum);
                        if (!UserUtils.isLogin()) {
                            ToastUtils.showSafeToast(BaseApp.getContext(), "任务完成，登录即可提现");
                            widget.setCashButton("去登录");
                        } else {
                            // A bound user withdraws at once; otherwise only the button label
                            // changes, and the next tap goes through the widget's status 2 bind
                            // flow.
                            if (widget.isBind(2)) {
                                //之前绑定的，直接进行提现
                                cashWithdrawal(config.adCode);
                            } else {
                                //未绑定,，绑定微信
                                ToastUtils.showSafeToast(BaseApp.getContext(), "任务完成，绑定提现方式即可提现");
                                widget.setCashButton("去绑定");
                            }
                        }
                    } else if ("-1".equals(status) && "1".equals(isPreload)) {
                        if (null != config && cpm <= config.cpm * 100) {
                            ToastUtils.showSafeToast(BaseApp.getContext(), "当前提现人数过多，请稍后再试");
                        } else if (null != config) {
                            widget.getCashAmount(config.adCode);
                        }
                        map.put("ClickState", "0");
                    }
                    // The click event is recorded for every special_task broadcast that has
                    // extras, whichever branch ran.
                    CountUtil.doClick(2, 1730, map);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 提现
     *
     * @param adCode 广告位
     */
    public void cashWithdrawal(String adCode) {
        // Requests a withdrawal for the slot with a fixed second argument of 2. Success toasts and
        // posts CashWithdrawalEvent for listeners to refresh; failure shows the server's message.
        SMApiTools.request(ApiCreateServices.create(CashApi.class).cashWithdraw(adCode, 2), new OnHttpResponseListener<Object>() {

            @Override
            public void onSuccess(Object response) {
                ToastUtils.showSafeToast(BaseApp.getContext(), "提现申请已提交");
                EventBus.getDefault().post(new CashWithdrawalEvent());
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                ToastUtils.showCustomToast(BaseApp.getContext(), msg);
            }
        });
    }

    /**
     * 任务完成接口
     *
     * @param adCode 广告位
     */
    private void taskFinish(String adCode, int adScene, double cashNum) {
        // Fire-and-forget report: both callbacks are empty, so a failed report is not surfaced to
        // the user.
        SMApiTools.request(ApiCreateServices.create(CashApi.class).cpcTaskFinish(adCode, adScene, cashNum), new OnHttpResponseListener<Object>() {

            @Override
            public void onSuccess(Object response) {

            }

            @Override
            public void onFailure(int errorCode, String msg) {

            }
        });
    }

    public void setCashWithdrawStatus(int cashWithdrawStatus) {
        this.cashWithdrawStatus = cashWithdrawStatus;
    }

    public int getCashWithdrawStatus() {
        return cashWithdrawStatus;
    }
}
