/*
 * Builds, once, a fixed in-memory help FAQ: an ordered list of sections, each with a title and a
 * list of question and answer pairs whose answer text carries inline HTML-style tags such as <a>,
 * <br> and <font color>. The list is created on the first call to getHelperData and cached in a
 * static field, so every later call returns that same instance instead of rebuilding it.
 */
package com.sylelix.account.export;

import com.sylelix.account.export.bean.HelperData;

import java.util.ArrayList;
import java.util.List;

public class HelperDataUtil {

    /**
     * Null until the first getHelperData call; after that it holds the built list, and nothing in
     * this class ever resets it.
     */
    private static List<HelperData> helperData;

    /**
     * Returns the cached list, building it on first use. Because the same mutable list is handed
     * out each time, a caller that adds, removes or edits entries changes what every later caller
     * sees.
     */
    public static List<HelperData> getHelperData() {

        // The null check is the only guard, so all the building below runs once; the field is
        // assigned before it is filled.
        if (helperData == null) {

            helperData = new ArrayList<>();

            // Sections keep the order in which they are added below: gameplay, withdrawals, coins,
            // then accounts.
            HelperData helperDataPlay = new HelperData();
            helperDataPlay.title = "玩法介绍";
            // Each section's questions list must exist before the first add, or the add calls
            // would throw a NullPointerException.
            helperDataPlay.questions = new ArrayList<>();

            HelperData.Question playIntro = new HelperData.Question();
            playIntro.question = "Q:常用玩法";
            playIntro.answer = "<a>多多加速大师是一款既能帮助手机加速，提升手机性能，又能赚钱的应用。</a>";
            helperDataPlay.questions.add(playIntro);

            HelperData.Question earnMore = new HelperData.Question();
            earnMore.question = "Q:更多金币赚取玩法";
            earnMore.answer = "<a>除了在APP通过加速和其他任务赚钱金币外，还可以添加官方QQ群，群里会有管理人员帮你解答专区金币小技巧，还会不定期社群活动，更多金币奖励，更多惊喜哦！</a>";
            helperDataPlay.questions.add(earnMore);

            helperData.add(helperDataPlay);

            HelperData helperDataWithdraw = new HelperData();
            helperDataWithdraw.title = "提现问题";
            helperDataWithdraw.questions = new ArrayList<>();

            HelperData.Question withdrawHow = new HelperData.Question();
            withdrawHow.question = "Q:如何提现";
            // The Java line splits only concatenate the string; visible line breaks come from the
            // embedded <br> tags alone.
            withdrawHow.answer = "<a>1、账号余额达到提现金额，即可点击<font color=#FE5A5A>【我】</font>页面<font color=#FE5A5A>【提现】</font>按钮进行提现；<br>" +
                    "2、账号已绑定实名认证的微信，点击<font color=#FE5A5A>【立即提现】</font>即可申请提现，提现申请提交后将会在1到3天审核到账。<br>" +
                    "*提现支持微信</a>";
            helperDataWithdraw.questions.add(withdrawHow);

            HelperData.Question withdrawFail = new HelperData.Question();
            withdrawFail.question = "Q:提现失败怎么办";
            // These pieces are joined with leading spaces rather than <br>, so the numbered
            // reasons run together until the <br> after the third reason.
            withdrawFail.answer = "<a>1、提现失败有以下几个原因：" +
                    " ①提现绑定微信账户未经实名认证" +
                    " ②该账号因非法操作被封禁，无法提现" +
                    " 提现绑定的微信账号有其他违规问题<br>" +
                    "2、提现失败后金币将退回账户，用户可根据收到的反馈情况再次申请提现，如遇特殊情况请进入官方QQ群咨询管理人员解决。</a>";
            helperDataWithdraw.questions.add(withdrawFail);

            HelperData.Question unbindWechat = new HelperData.Question();
            unbindWechat.question = "Q:如何解绑微信";
            unbindWechat.answer = "<a>目前APP中暂不支持用户直接解绑微信，如需解绑，请进入官方QQ群联系管理人员解决。</a>";
            helperDataWithdraw.questions.add(unbindWechat);

            HelperData.Question withdrawNotReceived = new HelperData.Question();
            withdrawNotReceived.question = "Q:显示提现已到账但是微信未收到怎么办";
            withdrawNotReceived.answer = "<a>APP内提现进度显示提现成功即为已到账，用户可在微信账单明细中查询；若未收到到账通知，用户检查微信账号是否有误，如有疑问可在官方QQ群内咨询管理人员查询。</a>";
            helperDataWithdraw.questions.add(withdrawNotReceived);

            helperData.add(helperDataWithdraw);

            HelperData helperDataCoin = new HelperData();
            helperDataCoin.title = "金币问题";
            helperDataCoin.questions = new ArrayList<>();

            HelperData.Question exchangeRate = new HelperData.Question();
            exchangeRate.question = "Q:金币与现金的兑换比例";
            exchangeRate.answer = "<a>目前金币与现金的兑换比例为10000金币=1元。</a>";
            helperDataCoin.questions.add(exchangeRate);

            helperData.add(helperDataCoin);

            HelperData helperDataAccount = new HelperData();
            helperDataAccount.title = "账号问题";
            helperDataAccount.questions = new ArrayList<>();

            HelperData.Question noSmsCode = new HelperData.Question();
            noSmsCode.question = "Q:手机收不到验证码怎么办";
            noSmsCode.answer = "<a>1、在确保手机无欠费或停机的情况下，可在手机设置里查看是否有拦截多多加速大师的短信； <br>" +
                    "2、如未拦截，可在系统设置中查看软件权限是否全部开启；若还未收到短信，可在官方QQ群内联系管理人员解决。</a>";
            helperDataAccount.questions.add(noSmsCode);

            HelperData.Question coinMissing = new HelperData.Question();
            coinMissing.question = "Q:重新下载后账户里金币不见了怎么办";
            coinMissing.answer = "<a>多多加速大师所得金币与账户绑定，金币不会丢失，如重新下载后账户里金币不见了，用户需确认：" +
                    "①账号已登录；" +
                    "②登录账号是否为之前登录所用手机号；" +
                    "若登陆正确的账号后金币显示数量仍有误差，可在官方QQ群内联系管理人员解决。</a>";
            helperDataAccount.questions.add(coinMissing);

            helperData.add(helperDataAccount);
        }

        // On every call after the first, this returns the already-built list untouched.
        return helperData;
    }
}
