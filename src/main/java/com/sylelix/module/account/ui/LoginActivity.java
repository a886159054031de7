/*
 * Runs the phone-and-code login screen, which also offers WeChat and QQ login. Requests go to
 * LoginPresenter and come back through the ILoginView callbacks. Intent extras give an origin tag,
 * an optional route to open after login, an H5 url and a hide-back flag, and these are passed on
 * to that route. Phone login is enabled only with an 11-character phone, a code of at least 4
 * characters and the agreement box ticked. Third-party login also needs the box and keeps its
 * LoginExtInfo for retries and the bind-mobile screen. Failure code 3002 opens
 * BindMobileDialogActivity, whose RESULT_OK counts as success, and 3007 asks the user to confirm a
 * retry.
 */
package com.sylelix.module.account.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.gyf.immersionbar.ImmersionBar;
import com.sylelix.account.export.AccountServiceUtil;
import com.sylelix.lib.arouter.BaseRouterService;
import com.sylelix.lib.base.BaseActivity;
import com.sylelix.lib.base.BaseApp;
import com.sylelix.lib.base.bean.LoginExtInfo;
import com.sylelix.lib.bi.CountUtil;
import com.sylelix.lib.utils.BindUtil;
import com.sylelix.lib.utils.KeyBoardUtils;
import com.sylelix.lib.utils.NotchScreenTool;
import com.sylelix.lib.utils.NumberTypefaceHelper;
import com.sylelix.lib.utils.OnOtherLoginListener;
import com.sylelix.lib.utils.StringUtils;
import com.sylelix.lib.utils.ToastUtils;
import com.sylelix.lib.widget.CommonDialog;
import com.sylelix.module.account.R;
import com.jk.lgxs.LoginXShare;

import java.util.Locale;

@Route(path = AccountServiceUtil.ROUTER_PATH_PHONE_LOGIN)
public class LoginActivity extends BaseActivity implements View.OnClickListener,ILoginView
{
    /**
     * Countdown length in seconds for the code button, converted to milliseconds in
     * startCountDown.
     */
    private static final int COUNT_DOWN_TIME = 60;
    /**
     * Request code for BindMobileDialogActivity. A RESULT_OK reply under this code is treated as a
     * completed login.
     */
    private static final int REQUEST_BIND_MOBILE = 1000;
    private EditText phoneEdi;
    private EditText edtSms;
    private CheckBox chkAgreement;
    private TextView btnLogin;
    private TextView txtGetCode;
    private ImageView btn_weixin_login;
    private ImageView btn_qq_login;
    private TextView btn_user_agree;
    private TextView btn_user_secret;

    private ImageView leftIcon;

    private CountDownTimer mCountDownTimer;
    /**
     * Takes this activity as its view; onGetCodeSuccess, onLoginSuccess and onLoginFailed are its
     * callbacks into this screen.
     */
    private LoginPresenter loginPresenter;
    /**
     * Set in the third-party completion callback and reused by the 3007 retry and by
     * jumpToBindMobilePage.
     */
    private LoginExtInfo dataInfo;
    /**
     * 是否拦截登录 目标路由
     */
    private boolean isIntercept;
    /**
     * Route opened after a successful login, and only when isIntercept is true and this is
     * non-empty.
     */
    private String targetRouter;
    private String from;
    /**
     * 配置路由请求的H5 url
     */
    private String h5Url;
    /**
     * 是否隐藏 目标路由中的 返回按钮
     */
    private boolean hideBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // The presenter is created before any listener is attached, so clicks and editor actions
        // can always reach it.
        loginPresenter = new LoginPresenter(this);
        initView();
        initData();
        CountUtil.doShow(10,52);
    }

    private void initView(){
        Typeface tf = NumberTypefaceHelper.getTypeface(this);
        leftIcon = findViewById(R.id.leftIcon);
        phoneEdi = findViewById(R.id.edt_phone);
        txtGetCode = findViewById(R.id.btn_sms);
        txtGetCode.setOnClickListener(this);
        edtSms = findViewById(R.id.edt_sms);

        btnLogin = findViewById(R.id.btn_login);
        btnLogin.setOnClickListener(this);

        leftIcon.setOnClickListener(this);

        if(tf!=null){
            phoneEdi.setTypeface(tf);
            txtGetCode.setTypeface(tf);
            edtSms.setTypeface(tf);
        }

        chkAgreement = findViewById(R.id.chk_agreement);
        chkAgreement.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    CountUtil.doClick(10,54);
                }
                // The checkbox is part of checkInputComplete, so the button is recomputed on both
                // ticking and unticking.
                setLoginBtnState();
            }
        });

        btn_weixin_login = findViewById(R.id.btn_weixin_login);
        btn_weixin_login.setOnClickListener(this);
        btn_qq_login = findViewById(R.id.btn_qq_login);
        btn_qq_login.setOnClickListener(this);
        btn_user_agree = findViewById(R.id.btn_user_agree);
        btn_user_secret = findViewById(R.id.btn_user_secret);
        btn_user_agree.setOnClickListener(this);
        btn_user_secret.setOnClickListener(this);

        int notchHeight = NotchScreenTool.getNotchHeight(getApplicationContext());
        // Only when the device reports a notch does the spacer view take its height; otherwise it
        // keeps the layout height.
        if (notchHeight > 0){
            View v = findViewById(R.id.login_notch_view);
            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) v.getLayoutParams();
            params.height = notchHeight;
            v.setLayoutParams(params);
        }

        initTextWatcher();
        initImOption();
        initStatusBar();
    }

    protected void initData() {
        // Missing boolean extras default to false. from falls back to "0" when absent or empty, so
        // it is never empty when sent on.
        isIntercept = getIntent().getBooleanExtra("key_is_intercept",false);
        from = getIntent().getStringExtra("key_from");
        targetRouter = getIntent().getStringExtra("key_target_router");
        h5Url = getIntent().getStringExtra("key_h5_url");
        hideBack = getIntent().getBooleanExtra("key_hide_back",false);
        if (TextUtils.isEmpty(from)){
            from = "0";
        }
        phoneEdi.requestFocus();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // LoginXShare is given every result before this screen's own check. Here only RESULT_OK
        // under REQUEST_BIND_MOBILE is turned into onLoginSuccess.
        LoginXShare.getInstance(this).onActivityResult(requestCode,resultCode,data);
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode==Activity.RESULT_OK){
            switch (requestCode){
                case REQUEST_BIND_MOBILE:
                    onLoginSuccess();
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v == txtGetCode) {
            onClickSms();
            CountUtil.doClick(10,53);
        } else if (v == btnLogin) {
            onClickLogin();
            CountUtil.doClick(10,56);
        } else if (v == btn_user_agree) {
            onClickAgreement();
        } else if (v == btn_user_secret) {
            onClickSecret();
        }else if (v==btn_weixin_login){
            // Login type 2 is used for this button and 3 for QQ; the 3007 retry treats type 1 as
            // phone login.
            onClickOtherLogin(2);
            CountUtil.doClick(10,55);
        }else if (v==btn_qq_login){
            onClickOtherLogin(3);
        }else if (v==leftIcon){
            // The keyboard is closed before finishing so it does not stay open over the screen
            // below.
            KeyBoardUtils.closeKeybord(phoneEdi,this);
            finish();
        }
    }

    @Override
    public void onGetCodeSuccess() {
        startCountDown();
    }

    @Override
    public void onLoginSuccess() {
        /**
         * 当存在拦截目标路由时，登录完成之后跳转到当前指定请求路由，
         * 并关闭当前页面
         */
        if (isIntercept && !TextUtils.isEmpty(targetRouter)){
            routerToTarget();
        }
        ToastUtils.showCustomToast(this, "登录成功");
        KeyBoardUtils.closeKeybord(phoneEdi,this);
        finish();
    }

    @Override
    public void onLoginFailed(int type, int errorCode, String msg) {
        // 3002 passes the failed login type to the bind-mobile screen, 3007 shows a retry dialog,
        // and any other code toasts the server message or a default hint when it is empty.
        if (errorCode == 3002){
            jumpToBindMobilePage(type);
        }else if (errorCode == 3007) {
            CommonDialog.Builder builder = new CommonDialog.Builder();
            builder.titleTxt("登录失败")
                    .desTxt(msg)
                    .topBtnTxt("确认登录")
                    .bottomBtnTxt("取消")
                    .topButtonClick(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // A WeChat/QQ login is retried with its authorisation, a phone
                            // login with the phone and code fields.
                            if (loginPresenter!= null && type != 1){
                                // The retry passes the received errorCode where first attempts
                                // pass 0, together with the stored dataInfo.
                                loginPresenter.otherLogin(type,"","",from,errorCode,dataInfo);
                            } else if (loginPresenter!= null){
                                String phoneNum = phoneEdi.getText().toString();
                                String sms = edtSms.getText().toString();
                                loginPresenter.login(phoneNum, sms, from,errorCode);
                            }
                        }
                    }).build(this);
        }else {
            // The application context is used so the toast does not depend on this activity still
            // being shown.
            ToastUtils.showCustomToast(BaseApp.getContext(), TextUtils.isEmpty(msg) ? "登录失败，请检查验证码输入是否正确" : msg);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        cancelCountDown();
    }

    private void initStatusBar() {
        ImmersionBar.with(this)
                .transparentStatusBar()
                .statusBarDarkFont(true)
                .autoStatusBarDarkModeEnable(true, 0.16f)
                .init();
    }

    private void initImOption() {
        edtSms.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Done on the code keyboard submits like the login button, and only when the button
                // would be enabled. Returning true consumes the action.
                if (EditorInfo.IME_ACTION_DONE == actionId) {
                    // The action is consumed even when input is incomplete, so Done never falls
                    // through to default handling.
                    if (checkInputComplete()) {
                        onClickLogin();
                    }
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Same checks as the logout screen plus the agreement box. For example, an 11-character phone
     * with a 4-character code still returns false while the box is unticked.
     */
    private boolean checkInputComplete(){
        String phoneNum = phoneEdi.getText().toString();
        if (StringUtils.isEmpty(phoneNum) || phoneNum.length() < 11) {
            return false;
        }

        String sms = edtSms.getText().toString();
        if (StringUtils.isEmpty(sms) || sms.length() < 4) {
            return false;
        }

        if (!chkAgreement.isChecked()){
            return false;
        }
        return true;
    }

    private void initTextWatcher(){
        phoneEdi.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s != null && s.length() > 0){
                    phoneEdi.setTextSize(16);
                }else {
                    phoneEdi.setTextSize(14);
                }
                setLoginBtnState();
                // Once 11 or more characters are present, focus moves to the code field.
                if (s.length()>=11){
                    edtSms.requestFocus();
                }
            }
        });

        edtSms.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s != null && s.length() > 0){
                    edtSms.setTextSize(16);
                }else {
                    edtSms.setTextSize(14);
                }
                setLoginBtnState();
            }
        });
    }

    /**
     * Called from both watchers and the checkbox listener, so the button tracks every input
     * change.
     */
    private void setLoginBtnState(){
        if (checkInputComplete()){
            btnLogin.setEnabled(true);
        }else {
            btnLogin.setEnabled(false);
        }
    }

    private void onClickAgreement(){
        BaseRouterService.navigateWebActivity("https://m.speedapp.example/clean-tools-user-agreement/",true, "用户协议");
        // The keyboard is closed after opening the agreement page so it does not cover it.
        KeyBoardUtils.closeKeybord(phoneEdi,this);
    }

    private void onClickSecret(){
        BaseRouterService.navigateWebActivity("https://m.speedapp.example/clean-tools-user-agreement/privacy",true, "隐私策略");
        KeyBoardUtils.closeKeybord(phoneEdi,this);
    }

    /**
     * 正常登录
     */
    private void onClickLogin() {
        // Re-validates the phone and requires a non-empty code. It is reached from the button,
        // which is enabled only after the stricter check, or from the Done action, which applies
        // that check itself.
        String phoneNum = phoneEdi.getText().toString();
        if (StringUtils.isEmpty(phoneNum) || phoneNum.length() < 11) {
            ToastUtils.showCustomToast(this, "请输入正确的手机号");
            return;
        }

        String sms = edtSms.getText().toString();
        if (StringUtils.isEmpty(sms)) {
            ToastUtils.showCustomToast(this, "请输入短信验证码");
            return;
        }

        // 0 is sent where the 3007 retry sends the received failure code.
        loginPresenter.login(phoneNum, sms, from,0);
    }


    private void onClickOtherLogin(int logType) {
        // Third-party buttons are never disabled, so the agreement requirement is enforced here
        // with a toast instead.
        if (!chkAgreement.isChecked()) {
            ToastUtils.showCustomToast(this, "请先勾选我已阅读多多加速大师《用户协议》和《隐私政策》");
            return;
        }

        BindUtil.otherLogin(logType, this, new OnOtherLoginListener() {
            @Override
            public void onComplete(LoginExtInfo extInfo) {
                // Stored before the presenter call so a later 3007 retry or bind-mobile jump
                // reuses the same authorisation data.
                dataInfo = extInfo;
                loginPresenter.otherLogin(logType,"","",from,0,dataInfo);
            }
        });
    }

    /**
     * Hands over the saved third-party data, the origin and login type. The outcome comes back
     * through onActivityResult under REQUEST_BIND_MOBILE.
     */
    private void jumpToBindMobilePage(int loginType){
        Intent intent = new Intent(this, BindMobileDialogActivity.class);
        intent.putExtra("weChatLoginData",dataInfo);
        intent.putExtra("from",from);
        intent.putExtra("loginType", loginType);
        startActivityForResult(intent, REQUEST_BIND_MOBILE);
    }

    private void onClickSms() {
        String phoneNum = phoneEdi.getText().toString();
        if (StringUtils.isEmpty(phoneNum) || phoneNum.length() < 11) {
            ToastUtils.showCustomToast(this, "请输入正确的手机号");
            return;
        }
        // The countdown does not start here; it starts only when the presenter reports success
        // through onGetCodeSuccess.
        loginPresenter.getSmsCode(phoneNum);
    }

    private void startCountDown() {
        cancelCountDown();
        // Any running timer is cancelled first. With 60000 ms and 1000 ms ticks, a tick at 42800
        // ms left shows 42 because the division truncates.
        mCountDownTimer = new CountDownTimer(COUNT_DOWN_TIME * 1000, 1000) {
            public void onTick(long millisUntilFinished) {

                int second = (int) (millisUntilFinished / 1000);
                txtGetCode.setEnabled(false);
                txtGetCode.setText(String.format(Locale.getDefault(), "重新发送(%ds)", second));
                txtGetCode.setTextColor(getResources().getColor(R.color.txt_999999));
            }

            public void onFinish() {
                txtGetCode.setEnabled(true);
                txtGetCode.setText("获取验证码");
                txtGetCode.setTextColor(getResources().getColor(R.color.bg_fast_default));
            }
        };
        mCountDownTimer.start();
    }

    private void cancelCountDown() {
        if (mCountDownTimer != null) {
            // Stopped here and in onDestroy so an old timer never keeps updating the button.
            mCountDownTimer.cancel();
        }
    }

    /**
     * The target receives h5Url, hideBack and from under the same keys this screen reads them
     * from.
     */
    private void routerToTarget() {
        ARouter.getInstance().build(targetRouter)
                .withString("key_h5_url",h5Url)
                .withBoolean("key_hide_back",hideBack)
                .withString("key_from",from)
                .navigation();
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets a non-Activity context start the screen. h5Url and hideBack are
     * added only when h5Url is non-empty, while the origin is always sent under "from", not
     * "key_from".
     */
    public void jumpToActivity(Context context, Class<?> targetClass) {
        Intent intent = new Intent();
        intent.setClass(context, targetClass);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Bundle bundle = new Bundle();
        if (!TextUtils.isEmpty(h5Url)){
            bundle.putString("key_h5_url", h5Url);
            bundle.putBoolean("key_hide_back",hideBack);
        }
        bundle.putString("from",from);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }
}
