/*
 * Runs the account-cancellation screen. The stored mobile number is shown locked, the user can
 * request an SMS code of type "CANCELLATION", and phone plus code are submitted to the
 * account-cancel endpoint. Watchers on both fields recompute checkInputComplete after every edit,
 * so the submit button is enabled only with an 11-character phone and a code of at least 4
 * characters. A successful code send starts a 60-second countdown on the code button. A successful
 * cancellation clears local user data, starts a visitor login and shows a dialog whose dismissal
 * leaves for the home deep link; request failures toast the server message.
 */
package com.sylelix.module.account.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.gyf.immersionbar.ImmersionBar;
import com.sylelix.account.export.AccountServiceUtil;
import com.sylelix.lib.api.LoginListener;
import com.sylelix.lib.api.SMApiTools;
import com.sylelix.lib.base.BaseActivity;
import com.sylelix.lib.base.BaseApp;
import com.sylelix.lib.utils.NumberTypefaceHelper;
import com.sylelix.lib.utils.StringUtils;
import com.sylelix.lib.utils.ToastUtils;
import com.sylelix.lib.utils.UserUtils;
import com.sylelix.lib.widget.ClearEditText;
import com.sylelix.lib.widget.ToolbarWidget;
import com.sylelix.module.account.R;
import com.sylelix.module.account.api.AccountApi;
import com.sylelix.module.account.api.LoginParams;
import com.sylelix.module.account.api.SmsSend;
import com.jk.retrofit.api.ApiCreateServices;
import com.jk.retrofit.api.OnHttpResponseListener;

import java.util.Locale;

@Route(path = AccountServiceUtil.ROUTER_PATH_LOGOFF)
public class LogOutAccountActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Countdown length in seconds; startCountDown multiplies it by 1000 because CountDownTimer
     * works in milliseconds.
     */
    private static final int COUNT_DOWN_TIME = 60;

    private TextView btn_sms;
    private TextView btn_autolgout;
    private ClearEditText edt_phone;
    private ClearEditText edt_sms;
    /**
     * Null until the first successful code request; kept so cancelCountDown can stop a running
     * timer before a new one starts and when the screen is destroyed.
     */
    private CountDownTimer mCountDownTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_logoff);
        initViews();
    }

    protected void initViews() {
        ToolbarWidget toolbarWidget = findViewById(R.id.tool_bar);
        setSupportActionBar(toolbarWidget);
        // getSupportActionBar only has the toolbar to title after setSupportActionBar above, so
        // these two calls must stay in this order.
        getSupportActionBar().setTitle("注销多多加速大师账号");
        toolbarWidget.setTitleColor(getResources().getColor(R.color.c_black));
        toolbarWidget.setNavigationIcon(R.mipmap.common_back_black_icon);
        toolbarWidget.setNavigationListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The number typeface is applied to the phone, code and code-button views only when it
        // loads; if it is null they keep the default font.
        Typeface tf = NumberTypefaceHelper.getTypeface(this);
        edt_phone = findViewById(R.id.edt_phone);
        edt_sms = findViewById(R.id.edt_sms);
        btn_autolgout = findViewById(R.id.btn_autolgout);
        btn_sms = findViewById(R.id.btn_sms);
        btn_sms.setOnClickListener(this);
        btn_autolgout.setOnClickListener(this);

        if (tf != null) {
            edt_phone.setTypeface(tf);
            btn_sms.setTypeface(tf);
            edt_sms.setTypeface(tf);
        }

        //初始化状态栏
        initStatusBar();
        //初始化监听
        initTextWatcher();

        //初始化手机（写死 不可修改）
        edt_phone.setText(UserUtils.getMobile());
        // The number set just above has already gone through the watcher added in initTextWatcher,
        // which sized the text, updated the submit button and moved focus to the code field.
        // Disabling the field and hiding its clear icon then stop the user from editing it.
        edt_phone.setEnabled(false);
        edt_phone.setClearIconVisible(false);
    }

    private void initStatusBar() {
        ImmersionBar.with(this)
                .transparentStatusBar()
                .statusBarDarkFont(true)
                .autoStatusBarDarkModeEnable(true, 0.16f)
                .init();
    }

    private void initTextWatcher(){
        edt_phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Typed text is drawn at size 16, an empty field at 14, so the hint appears
                // smaller than entered digits.
                if (s != null && s.length() > 0) {
                    edt_phone.setTextSize(16);
                } else {
                    edt_phone.setTextSize(14);
                }
                setLoginBtnState();
                // Once 11 or more characters are present, focus jumps to the code field so the
                // user can type the code next.
                if (s.length() >= 11) {
                    edt_sms.requestFocus();
                }
            }
        });

        edt_sms.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s != null && s.length() > 0) {
                    edt_sms.setTextSize(16);
                } else {
                    edt_sms.setTextSize(14);
                }
                setLoginBtnState();
            }
        });
    }

    /**
     * The submit button's enabled state always mirrors checkInputComplete; both watchers call this
     * after each edit.
     */
    private void setLoginBtnState() {
        if (checkInputComplete()) {
            btn_autolgout.setEnabled(true);
        } else {
            btn_autolgout.setEnabled(false);
        }
    }

    /**
     * Only lengths are checked, not digits. For example, an 11-character phone with a 3-character
     * code returns false at the second check, and the same phone with a 4-character code returns
     * true.
     */
    private boolean checkInputComplete() {
        String phoneNum = edt_phone.getText().toString();
        if (StringUtils.isEmpty(phoneNum) || phoneNum.length() < 11) {
            return false;
        }

        String sms = edt_sms.getText().toString();
        if (StringUtils.isEmpty(sms) || sms.length() < 4) {
            return false;
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        // Both buttons share this listener and are told apart by view identity.
        if (v == btn_sms) {
            onClickSms();
        } else if (v == btn_autolgout) {
            onClickLogoff();
        }
    }

    /**
     * Repeats the phone check and requires a non-empty code. The 4-character minimum is enforced
     * only through the button's enabled state.
     */
    private void onClickLogoff() {
        String phoneNum = edt_phone.getText().toString();
        if (StringUtils.isEmpty(phoneNum) || phoneNum.length() < 11) {
            ToastUtils.showCustomToast(this, "请输入正确的手机号");
            return;
        }

        String sms = edt_sms.getText().toString();
        if (StringUtils.isEmpty(sms)) {
            ToastUtils.showCustomToast(this, "请输入短信验证码");
            return;
        }

        //申请注销
        goCancellationApply(phoneNum,sms);

    }

    private void onClickSms() {
        String phoneNum = edt_phone.getText().toString();
        if (StringUtils.isEmpty(phoneNum) || phoneNum.length() < 11) {
            ToastUtils.showCustomToast(this, "请输入正确的手机号");
            return;
        }
        //获取验证码
        getSmsCode(phoneNum);
    }


    /**
     * Sends mobile and code to the cancel endpoint. Only on success does the account get cleared
     * locally and the confirmation dialog appear; on failure the user stays here with a toast.
     */
    public void goCancellationApply(String mobile, String checkCode) {
        LoginParams loginParams = new LoginParams();
        loginParams.mobile = mobile;
        loginParams.checkCode = checkCode;
        SMApiTools.request(ApiCreateServices.create(AccountApi.class).accountCancel(loginParams), new OnHttpResponseListener<Object>() {
            @Override
            public void onSuccess(Object data) {
                // Local user data is cleared and a visitor login started straight away. Its
                // callbacks are empty, so the dialog is shown without waiting for that login's
                // outcome.
                UserUtils.clearUserData();
                SMApiTools.visiterLogin(new LoginListener() {
                    @Override
                    public void onLoginSuccess() {

                    }

                    @Override
                    public void onLoginFail(int code, String msg) {

                    }
                });
                LogoffDialog dialog = new LogoffDialog.Builder(LogOutAccountActivity.this).build(btn_autolgout);
                // Leaving this screen happens only on dismissal, so the dialog stays over it until
                // the user closes it.
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        finish();
                        Intent intent = new Intent();
                        intent.setData(Uri.parse("speed://com.sylelix.speed/home"));
                        // The home screen is started in a new task; finish() above has already
                        // ended this activity, but startActivity still works from it.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }
                });
                dialog.show();
            }

            @Override
            public void onFailure(int code, String msg) {
                // The application context is used so the toast can still be shown even if this
                // activity has finished.
                ToastUtils.showCustomToast(BaseApp.getContext(), msg);
            }
        });
    }

    public void getSmsCode(String mobile) {
        SmsSend smsSend = new SmsSend();
        smsSend.mobile = mobile;
        smsSend.smsTypeEnum = "CANCELLATION";
        SMApiTools.request(ApiCreateServices.create(AccountApi.class).mobileSmsSend(smsSend), new OnHttpResponseListener<Object>() {
            @Override
            public void onSuccess(Object result) {
                // The countdown starts only after a successful send, so a failed request leaves
                // the code button enabled for another try.
                startCountDown();
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                ToastUtils.showCustomToast(BaseApp.getContext(),msg);
            }
        });
    }

    /**
     * Any earlier timer is cancelled first so two timers never write to the same button. The timer
     * runs 60000 ms with 1000 ms ticks; a tick at 59500 ms left shows 59 because the division
     * truncates.
     */
    private void startCountDown() {
        cancelCountDown();
        mCountDownTimer = new CountDownTimer(COUNT_DOWN_TIME * 1000, 1000) {
            public void onTick(long millisUntilFinished) {

                int second = (int) (millisUntilFinished / 1000);
                btn_sms.setEnabled(false);
                btn_sms.setText(String.format(Locale.getDefault(), "重新发送(%ds)", second));
                btn_sms.setTextColor(getResources().getColor(R.color.txt_999999));
            }

            public void onFinish() {
                btn_sms.setEnabled(true);
                btn_sms.setText("获取验证码");
                btn_sms.setTextColor(getResources().getColor(R.color.bg_fast_default));
            }
        };
        mCountDownTimer.start();
    }

    private void cancelCountDown() {
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The timer is stopped so its callbacks don't update views after destruction.
        cancelCountDown();
    }
}
