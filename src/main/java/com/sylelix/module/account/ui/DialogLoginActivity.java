/*
 * Shows a login screen that signs the user in either by phone number plus SMS code or through a
 * third-party login, and swaps the visible layout according to loginType. Clicks and keyboard
 * actions check the input, then call LoginPresenter, which reports back through the ILoginView
 * callbacks onGetCodeSuccess, onLoginSuccess and onLoginFailed. A successful code request starts a
 * resend countdown on the code button. Login failures either open BindMobileDialogActivity for a
 * result or ask the user to confirm a retry. Intent extras read in onCreate and initData set the
 * origin tag, the login type and an optional route to open after login.
 */
package com.sylelix.module.account.ui;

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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.gyf.immersionbar.ImmersionBar;
import com.sylelix.lib.arouter.BaseRouterService;
import com.sylelix.lib.arouter.BaseRouterTable;
import com.sylelix.lib.base.BaseActivity;
import com.sylelix.lib.base.BaseApp;
import com.sylelix.lib.base.BaseDialog;
import com.sylelix.lib.base.bean.LoginExtInfo;
import com.sylelix.lib.bi.CountUtil;
import com.sylelix.lib.utils.BindUtil;
import com.sylelix.lib.utils.KeyBoardUtils;
import com.sylelix.lib.utils.NumberTypefaceHelper;
import com.sylelix.lib.utils.OnOtherLoginListener;
import com.sylelix.lib.utils.StringUtils;
import com.sylelix.lib.utils.ToastUtils;
import com.sylelix.lib.widget.CommonDialog;
import com.sylelix.module.account.R;
import com.jk.lgxs.LoginXShare;

import java.util.Locale;

@Route(path = BaseRouterTable.ROUTER_PATH_LOGIN)
public class DialogLoginActivity extends BaseActivity implements View.OnClickListener, ILoginView {
    /**
     * Request code for BindMobileDialogActivity; onActivityResult treats RESULT_OK with this code
     * as a finished login.
     */
    private final static int REQUEST_BIND_MOBILE = 1000;

    private ImageView closeView;
    private EditText phoneEdi;
    private TextView txtGetCode;
    private EditText edtSms;
    private CheckBox chkAgreement;
    private TextView btnLogin;
    private TextView btn_user_agree;
    private TextView btn_user_secret;
    private TextView btn_weixin_login;
    private TextView loginTypeSwitch;
    private LinearLayout loginLayout;
    private LinearLayout phoneLoginLayout;
    private LinearLayout wxLoginLayout;
    private LoginPresenter loginPresenter;
    private static final int COUNT_DOWN_TIME = 60;
    /**
     * Holds only the latest resend countdown; startCountDown cancels any earlier one before
     * replacing it.
     */
    private CountDownTimer mCountDownTimer;
    /**
     * Set by the third-party login callback and passed on to the bind-mobile page; it stays null
     * if only phone login has been used.
     */
    private LoginExtInfo dataInfo;

    private String from;
    private String targetRouter;
    private String h5Url;
    private boolean hideBack;
    private boolean isIntercept;
    // 1: phone login, 2: WeChat login
    private int loginType = 1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dialog_login);
        loginPresenter = new LoginPresenter(this);
        // Read before initView because initView ends with freshLoginType, which picks the layout
        // from this value.
        loginType = getIntent().getIntExtra("key_login_type", 1);
        initView();
        // initData runs after initView because it focuses phoneEdi, which initView looks up.
        initData();

        CountUtil.doShow(10, 52);
    }

    private void initView() {

        Typeface typeface = NumberTypefaceHelper.getTypeface(this);

        closeView = findViewById(R.id.login_close);
        phoneEdi = findViewById(R.id.edt_phone);
        txtGetCode = findViewById(R.id.btn_sms);
        txtGetCode.setOnClickListener(this);
        edtSms = findViewById(R.id.edt_sms);
        btnLogin = findViewById(R.id.btn_login);
        btnLogin.setOnClickListener(this);

        closeView.setOnClickListener(this);

        // The custom number typeface is applied only when the helper returns one; otherwise the
        // fields keep the layout's font.
        if (typeface != null) {
            phoneEdi.setTypeface(typeface);
            txtGetCode.setTypeface(typeface);
            edtSms.setTypeface(typeface);
        }

        chkAgreement = findViewById(R.id.chk_agreement);
        chkAgreement.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    CountUtil.doClick(10, 54);
                }
                // The agreement state is re-evaluated here, but setLoginBtnState enables the
                // button from the two text fields alone, so the checkbox is enforced later in
                // onClickLogin and onClickOtherLogin.
                setLoginBtnState();
            }
        });

        btn_weixin_login = findViewById(R.id.wx_login_button);
        btn_weixin_login.setOnClickListener(this);


        btn_user_agree = findViewById(R.id.btn_user_agree);
        btn_user_secret = findViewById(R.id.btn_user_secret);
        btn_user_agree.setOnClickListener(this);
        btn_user_secret.setOnClickListener(this);

        loginTypeSwitch = findViewById(R.id.login_type_switch);
        loginTypeSwitch.setOnClickListener(this);

        loginLayout = findViewById(R.id.login_layout);
        phoneLoginLayout = findViewById(R.id.phone_login_layout);
        wxLoginLayout = findViewById(R.id.wx_login_layout);
        initTextWatcher();
        initImOption();
        initStatusBar();

        freshLoginType();
    }

    protected void initData() {
        isIntercept = getIntent().getBooleanExtra("key_is_intercept", false);
        from = getIntent().getStringExtra("key_from");
        targetRouter = getIntent().getStringExtra("key_target_router");
        h5Url = getIntent().getStringExtra("key_h5_url");
        hideBack = getIntent().getBooleanExtra("key_hide_back", false);
        // Every login and bind request sends the origin in from, so it is never left empty.
        if (TextUtils.isEmpty(from)) {
            from = "0";
        }
        phoneEdi.requestFocus();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results are forwarded to the LoginXShare SDK first, so its own login flow gets the
        // result before this screen checks for the bind-mobile request.
        LoginXShare.getInstance(this).onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == REQUEST_BIND_MOBILE) {
            onLoginSuccess();
        }
    }

    @Override
    public void onClick(View v) {
        if (v == txtGetCode) {
            onClickSms();
            CountUtil.doClick(10, 53);
        } else if (v == btnLogin) {
            onClickLogin();
            CountUtil.doClick(10, 56);
        } else if (v == btn_user_agree) {
            onClickAgreement();
        } else if (v == btn_user_secret) {
            onClickSecret();
        } else if (v == btn_weixin_login) {
            onClickOtherLogin(2, 0);
            CountUtil.doClick(10, 55);
        } else if (v == closeView) {
            KeyBoardUtils.closeKeybord(phoneEdi, this);
            finish();
        } else if (v == loginTypeSwitch) {
            // The switch toggles only between 1 and 2; any other value from the intent extra is
            // left unchanged and freshLoginType then changes no layout.
            if (loginType == 1) {
                loginType = 2;
            } else if (loginType == 2) {
                loginType = 1;
            }
            freshLoginType();
        }
    }

    private void freshLoginType() {
        if (loginType == 1) {
            loginLayout.setBackgroundResource(R.drawable.common_dialog_white_bg);
            phoneLoginLayout.setVisibility(View.VISIBLE);
            wxLoginLayout.setVisibility(View.GONE);
            loginTypeSwitch.setText("微信登录方式");
        } else if (loginType == 2) {
            loginLayout.setBackgroundResource(R.mipmap.wx_login_layout_bg);
            phoneLoginLayout.setVisibility(View.GONE);
            wxLoginLayout.setVisibility(View.VISIBLE);
            loginTypeSwitch.setText("手机号登录方式");
        }
    }

    @Override
    public void onGetCodeSuccess() {
        startCountDown();
    }

    @Override
    public void onLoginSuccess() {
        // Routing runs only for intercepted launches that name a target, and it runs before
        // finish() so the target opens over this screen. The target gets h5Url, hideBack and from
        // passed through unchanged.
        if (isIntercept && !TextUtils.isEmpty(targetRouter)) {
            routerToTarget();
        }
        ToastUtils.showCustomToast(this, "登录成功");
        KeyBoardUtils.closeKeybord(phoneEdi, this);
        CountUtil.doShow(1, 216);
        finish();
    }


    @Override
    public void onLoginFailed(int loginType, int code, String msg) {
        // Code 3002 opens the bind-mobile page for the same login type; code 3007 asks for
        // confirmation and then retries; any other code shows msg, or a default text when msg is
        // empty.
        if (code == 3002) {
            jumpToBindMobilePage(loginType);
        } else if (code == 3007) {
            CommonDialog.Builder builder = new CommonDialog.Builder();
            builder.titleTxt("登录失败")
                    .desTxt(msg)
                    .topBtnTxt("确认登录")
                    .bottomBtnTxt("取消")
                    .topButtonClick(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The loginType parameter shadows the field, so the retry follows the
                            // type of the failed attempt, not the layout currently shown.
                            if (loginType == 2) {
                                onClickOtherLogin(loginType, code);
                            } else {
                                if (loginPresenter != null) {
                                    String phone = phoneEdi.getText().toString();
                                    String sms = edtSms.getText().toString();
                                    // The retry passes the failure code back to the presenter
                                    // instead of the 0 that onClickLogin sends for a first
                                    // attempt.
                                    loginPresenter.login(phone, sms, from, code);
                                }
                            }
                        }
                    })
                    .build(this);
        } else {
            ToastUtils.showCustomToast(BaseApp.getContext(), TextUtils.isEmpty(msg) ? "登录失败，请检查验证码输入是否正确" : msg);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling here stops later ticks from updating txtGetCode after the activity is gone.
        cancelCountDown();
    }

    private void initStatusBar() {
        ImmersionBar immersionBar = ImmersionBar.with(this)
                .transparentStatusBar()
                .statusBarDarkFont(true)
                .autoStatusBarDarkModeEnable(true, 0.16f);
        immersionBar.init();
    }

    private void initImOption() {
        edtSms.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Pressing Done on the SMS field logs in even while btnLogin is disabled, so
                // onClickLogin repeats its own input checks.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    onClickLogin();
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Returns true only when the phone text has at least 11 characters and the code at least 4;
     * for example, a 10-character phone or a 3-digit code keeps the login button disabled.
     */
    private boolean checkInputComplete() {
        String phone = phoneEdi.getText().toString();
        if (StringUtils.isEmpty(phone) || phone.length() < 11) return false;
        String sms = edtSms.getText().toString();
        if (StringUtils.isEmpty(sms) || sms.length() < 4) return false;
        return true;
    }

    private void initTextWatcher() {
        phoneEdi.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {


            }

            @Override
            public void afterTextChanged(Editable s) {
                // Non-empty fields use 16sp text and empty ones 14sp, so the hint and the typed
                // value can differ in size.
                if (s != null && s.length() > 0) {
                    phoneEdi.setTextSize(16);
                } else {
                    phoneEdi.setTextSize(14);
                }
                setLoginBtnState();
                // Once 11 or more characters are typed, focus moves to the SMS field so the code
                // can be entered without tapping.
                if (s.length() >= 11) {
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
                if (s != null && s.length() > 0) {
                    edtSms.setTextSize(16);
                } else {
                    edtSms.setTextSize(14);
                }
                setLoginBtnState();
            }
        });
    }

    private void setLoginBtnState() {
        if (checkInputComplete()) {
            btnLogin.setEnabled(true);
        } else {
            btnLogin.setEnabled(false);
        }
    }

    /**
     * 用户协议
     */
    private void onClickAgreement() {
        // The keyboard is closed after navigation starts, so it does not stay open over the web
        // page.
        BaseRouterService.navigateWebActivity("https://m.app.example/clean-tools-user-agreement/", true, "用户协议");
        KeyBoardUtils.closeKeybord(phoneEdi, this);
    }

    /**
     * 隐私策略
     */
    private void onClickSecret() {
        BaseRouterService.navigateWebActivity("https://m.app.example/clean-tools-user-agreement/privacy", true, "隐私策略");
        KeyBoardUtils.closeKeybord(phoneEdi, this);
    }


    /**
     * Checks run in order: phone length, a non-empty code, then the agreement checkbox. The code
     * is only checked for emptiness here, while the button itself needs at least 4 characters.
     */
    private void onClickLogin() {
        String phone = phoneEdi.getText().toString();
        if (StringUtils.isEmpty(phone) || phone.length() < 11) {
            ToastUtils.showCustomToast(this, "请输入正确的手机号");
            return;
        }
        String sms = edtSms.getText().toString();
        if (StringUtils.isEmpty(sms)) {
            ToastUtils.showCustomToast(this, "请输入短信验证码");
            return;
        }
        // An unchecked agreement opens AgreeDialog and stops; agreeing there only ticks the box,
        // so the user must tap login again.
        if (!chkAgreement.isChecked()) {
            AgreeDialog dialog = new AgreeDialog(this);
            dialog.show();
            return;
        }

        loginPresenter.login(phone, sms, from, 0);
    }


    /**
     * 第三方登录
     */
    private void onClickOtherLogin(int logType, int code) {
        // Third-party login has the same agreement gate as phone login; the code argument is 0
        // from the button and the failure code when retried from the 3007 dialog.
        if (!chkAgreement.isChecked()) {
            AgreeDialog dialog = new AgreeDialog(this);
            dialog.show();
            return;
        }
        BindUtil.otherLogin(logType, this, new OnOtherLoginListener() {
            @Override
            public void onComplete(LoginExtInfo dataInfo) {
                // The result is kept on the activity so a later 3002 failure can hand it to the
                // bind-mobile page.
                DialogLoginActivity.this.dataInfo = dataInfo;
                loginPresenter.otherLogin(logType, "", "", from, code, DialogLoginActivity.this.dataInfo);
            }
        });
    }

    private void jumpToBindMobilePage(int loginType) {
        Intent intent = new Intent(this, BindMobileDialogActivity.class);
        // For a phone login that fails with 3002, dataInfo may be null, so the bind page gets a
        // null extra.
        intent.putExtra("weChatLoginData", dataInfo);
        intent.putExtra("from", from);
        intent.putExtra("loginType", loginType);
        // Started for a result so that onActivityResult can finish the login when binding returns
        // RESULT_OK.
        startActivityForResult(intent, REQUEST_BIND_MOBILE);
    }

    /**
     * 获取短信验证码
     */
    private void onClickSms() {
        String phone = phoneEdi.getText().toString();
        if (StringUtils.isEmpty(phone) || phone.length() < 11) {
            ToastUtils.showCustomToast(this, "请输入正确的手机号");
            return;
        }
        // Only the phone length is checked; the countdown starts later in onGetCodeSuccess, not
        // here, so a failed request leaves the button usable.
        loginPresenter.getSmsCode(phone);
    }

    private void startCountDown() {
        // Any running countdown is cancelled first so two timers never write to the same button.
        cancelCountDown();
        mCountDownTimer = new CountDownTimer(COUNT_DOWN_TIME * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division drops the fraction, for example 45,300 ms left shows as 45
                // seconds.
                int time = (int) (millisUntilFinished / 1000);
                // The button stays disabled while ticks arrive and is enabled again only in
                // onFinish.
                txtGetCode.setEnabled(false);
                txtGetCode.setText(String.format(Locale.getDefault(), "重新发送(%ds)", time));
                txtGetCode.setTextColor(getResources().getColor(R.color.txt_999999));
            }

            @Override
            public void onFinish() {
                txtGetCode.setEnabled(true);
                txtGetCode.setText("获取验证码");
                txtGetCode.setTextColor(getResources().getColor(R.color.bg_fast_default));
            }
        }.start();
    }

    private void cancelCountDown() {
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
    }

    private void routerToTarget() {
        // The target route receives the page URL, the hide-back flag and the origin under the same
        // key names this screen reads from its own intent.
        ARouter.getInstance().build(targetRouter).withString("key_h5_url", h5Url)
                .withBoolean("key_hide_back", hideBack)
                .withString("key_from", from).navigation();
    }

    /**
     * Starts targetClass with FLAG_ACTIVITY_NEW_TASK, which lets a non-activity context launch it.
     */
    public void jumpToActivity(Context context, Class targetClass) {
        Intent intent = new Intent();
        intent.setClass(context, targetClass);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Bundle bundle = new Bundle();
        // The URL and hide-back flag are added only when h5Url is non-empty, while the origin is
        // always added, here under the key "from" rather than "key_from".
        if (!TextUtils.isEmpty(h5Url)) {
            bundle.putString("key_h5_url", h5Url);
            bundle.putBoolean("key_hide_back", hideBack);
        }
        bundle.putString("from", from);

        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * A non-static inner class so its buttons can tick chkAgreement and reuse the activity's
     * agreement and privacy handlers.
     */
    public class AgreeDialog extends BaseDialog {
        public AgreeDialog(Context context) {
            super(context, R.style.custom_dialog_style);
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.agree_policy_dialog);
            findViewById(R.id.agree_close).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });

            findViewById(R.id.btn_agree).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    // Ticking the box fires the checkbox listener, which records the agreement
                    // click and refreshes the login button state.
                    chkAgreement.setChecked(true);
                    CountUtil.doClick(1, 215);
                }
            });

            findViewById(R.id.btn_user_agree).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // These links open the same pages as the activity's own links; the dialog
                    // stays open because these handlers do not dismiss it.
                    onClickAgreement();
                }
            });

            findViewById(R.id.btn_user_secret).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onClickSecret();
                }
            });

            CountUtil.doShow(1, 214);
        }
    }
}
