/*
 * Collects a phone number and an SMS code, then either binds the phone to a third-party login or
 * logs in by phone, as chosen by the pageType intent extra. Text watchers enable the submit button
 * only while the phone has at least 11 characters and the code at least 4. A send-code tap goes to
 * the presenter, and only its success callback starts a 60-second countdown that disables the send
 * button. Results come back through the IBindMobileView callbacks. A bind success returns
 * RESULT_OK and closes, error 3007 offers a dialog that retries the bind carrying that code, and
 * other failures show a toast.
 */
package com.sylelix.module.account.ui;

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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.gyf.immersionbar.ImmersionBar;
import com.sylelix.lib.base.BaseActivity;
import com.sylelix.lib.base.BaseApp;
import com.sylelix.lib.base.bean.LoginExtInfo;
import com.sylelix.lib.utils.NumberTypefaceHelper;
import com.sylelix.lib.utils.StringUtils;
import com.sylelix.lib.utils.ToastUtils;
import com.sylelix.lib.widget.CommonDialog;
import com.sylelix.module.account.R;

import java.util.Locale;

/**
 * Acts as its own click listener and as the view the BindMobilePresenter calls back. The presenter
 * is created directly in onCreate with this activity passed in.
 */
public class BindMobileDialogActivity extends BaseActivity implements View.OnClickListener, IBindMobileView
{

    /**
     * Countdown length in seconds. startCountDown multiplies it by 1000 to get a 60000 ms timer
     * with 1000 ms ticks.
     */
    private static final int COUNT_DOWN_TIME = 60;

    private EditText phoneEdi, edtSms;

    private TextView txtGetCode, btnLogin;
    private ImageView closeView;

    private CountDownTimer mCountDownTimer;

    private BindMobilePresenter mPresenter;

    private String from;
    /**
     * Read from the weChatLoginData extra and passed unchanged to every bindMobile call, including
     * the 3007 retry.
     */
    private LoginExtInfo wxData;

    /**
     * Defaults to 2 when the extra is absent, and is forwarded as the first bindMobile argument.
     */
    private int loginType;
    private int pageType;  // 0 : bindMobile  1: login

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dialog_bind_phone);
        // Created before the views are set up, so every listener that reaches mPresenter finds it
        // assigned.
        mPresenter = new BindMobilePresenter(this);
        initViews();
        initData();
    }

    public void initViews()
    {
        // When the helper returns null, the three fields keep their default typeface.
        Typeface typeface = NumberTypefaceHelper.getTypeface(this);

        phoneEdi = findViewById(R.id.edt_phone);
        txtGetCode = findViewById(R.id.btn_sms);
        txtGetCode.setOnClickListener(this);
        edtSms = findViewById(R.id.edt_sms);
        btnLogin = findViewById(R.id.btn_login);
        btnLogin.setOnClickListener(this);
        closeView = findViewById(R.id.login_close);
        closeView.setOnClickListener(this);

        if (typeface != null)
        {
            phoneEdi.setTypeface(typeface);
            txtGetCode.setTypeface(typeface);
            edtSms.setTypeface(typeface);
        }

        initStatusBar();

        initTextWatcher();
        initImOption();
    }

    private void initStatusBar()
    {
        ImmersionBar.with(this).transparentStatusBar()
                .statusBarDarkFont(true)
                .autoStatusBarDarkModeEnable(true, 0.16f)
                .init();
    }

    private void initImOption()
    {
        edtSms.setOnEditorActionListener(new TextView.OnEditorActionListener()
        {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
            {
                // The keyboard's done action on the code field submits just like the button.
                // Returning false for other actions leaves them to the default handling.
                if (actionId == EditorInfo.IME_ACTION_DONE)
                {
                    onClickLogin();
                    return true;
                }
                return false;
            }
        });
    }

    protected void initData()
    {
        Intent intent = getIntent();
        // Without an intent the fields keep their Java defaults: from and wxData stay null, and
        // loginType and pageType stay 0 rather than the extra defaults of 2 and 0.
        if (intent != null)
        {
            from = intent.getStringExtra("from");
            wxData = (LoginExtInfo) intent.getSerializableExtra("weChatLoginData");
            loginType = intent.getIntExtra("loginType", 2);
            pageType = intent.getIntExtra("pageType", 0);
        }
        phoneEdi.requestFocus();
    }

    private boolean checkInputComplete()
    {
        String phone = phoneEdi.getText().toString();
        // Only lengths are checked, not content. An 11-character phone passes and a 10-character
        // one fails. A code of 4 characters such as 1234 passes, while 3 characters fail.
        if (StringUtils.isEmpty(phone) || phone.length() < 11)
        {
            return false;
        }
        String code = edtSms.getText().toString();
        if (StringUtils.isEmpty(code) || code.length() < 4)
        {
            return false;
        }
        return true;
    }

    private void initTextWatcher()
    {
        phoneEdi.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
            }

            @Override
            public void afterTextChanged(Editable editable)
            {
                // The text grows from 14 to 16 once the field holds any input.
                if (editable != null && editable.length() > 0)
                {
                    phoneEdi.setTextSize(16);
                } else
                {
                    phoneEdi.setTextSize(14);
                }
                setLoginBtnState();

                // Once the phone reaches 11 characters, focus moves to the code field, and it does
                // so again on each later edit while the length stays at 11 or more.
                if (editable.length() >= 11)
                {
                    edtSms.requestFocus();
                }
            }
        });

        edtSms.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
            }

            @Override
            public void afterTextChanged(Editable editable)
            {
                if (editable != null && editable.length() > 0)
                {
                    edtSms.setTextSize(16);
                } else
                {
                    edtSms.setTextSize(14);
                }
                setLoginBtnState();
            }
        });
    }

    private void setLoginBtnState()
    {
        // Recomputed after every edit in either field, so the button follows the current input.
        if (checkInputComplete())
        {
            btnLogin.setEnabled(true);
        } else
        {
            btnLogin.setEnabled(false);
        }
    }

    @Override
    public void onClick(View v)
    {
        if (v == txtGetCode)
        {
            onClickSms();
        } else if (v == btnLogin)
        {
            onClickLogin();
        } else if (v == closeView)
        {
            finish();
        }
    }

    private void onClickLogin()
    {
        // This check is looser than checkInputComplete and accepts any non-empty code. The
        // keyboard done action can reach this method even while the button is disabled, so the
        // checks here decide what is actually sent.
        String phone = phoneEdi.getText().toString();
        if (StringUtils.isEmpty(phone) || phone.length() < 11)
        {
            ToastUtils.showCustomToast(BindMobileDialogActivity.this, "请输入正确的手机号");
            return;
        }

        String smsCode = edtSms.getText().toString();
        if (StringUtils.isEmpty(smsCode))
        {
            ToastUtils.showCustomToast(BindMobileDialogActivity.this, "请输入短信验证码");
            return;
        }
        // Only pageType 1 logs in, with an empty last argument. Any other value binds, passing 0
        // as the error-code argument where the 3007 retry passes 3007.
        if(pageType == 1)
        {
            mPresenter.login(phone,smsCode,from,"");
        }else
        {
            mPresenter.bindMobile(loginType,phone, smsCode, from, 0, wxData);
        }
    }

    private void onClickSms()
    {
        String phone = phoneEdi.getText().toString();
        if (StringUtils.isEmpty(phone) || phone.length() < 11)
        {
            ToastUtils.showCustomToast(BindMobileDialogActivity.this, "请输入正确的手机号");
            return;
        }
        // The countdown is not started here; it starts only when the presenter reports success
        // through onGetCodeSuccess.
        mPresenter.getSmsCode(phone);
    }


    private void startCountDown()
    {
        // Cancels any running timer first so that repeated successes never leave two timers
        // updating the same button.
        cancelCountDown();
        mCountDownTimer = new CountDownTimer(1000 * COUNT_DOWN_TIME, 1000)
        {
            @Override
            public void onTick(long millisUntilFinished)
            {
                // Integer division truncates. Example: 59400 ms remaining gives 59, shown as
                // 重新发送(59s).
                int seconds = (int) (millisUntilFinished / 1000);
                // The button is disabled again on every tick, so it stays unusable until onFinish.
                txtGetCode.setEnabled(false);
                txtGetCode.setText(String.format(Locale.getDefault(), "重新发送(%ds)", seconds));
                txtGetCode.setTextColor(getResources().getColor(R.color.txt_999999));
            }

            @Override
            public void onFinish()
            {
                // Re-enables sending and restores the original label and color.
                txtGetCode.setEnabled(true);
                txtGetCode.setText("获取验证码");
                txtGetCode.setTextColor(getResources().getColor(R.color.bg_fast_default));
            }
        }.start();
    }

    ///////////////////////////// life cycle start ///////////////////////////////
    @Override
    public void finish()
    {
        super.finish();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Stops the timer so that it no longer updates the button after the activity is destroyed.
        cancelCountDown();
    }

    private void cancelCountDown()
    {
        if (mCountDownTimer != null)
        {
            mCountDownTimer.cancel();
        }
    }
    ///////////////////////////// life cycle end ///////////////////////////////

    /////////////////////////////api callback start
    @Override
    public void onGetCodeSuccess()
    {
        startCountDown();
    }

    @Override
    public void onBindSuccess()
    {
        // RESULT_OK tells the caller that the bind went through before this screen closes.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onBindFailed(final int errorCode, String msg)
    {
        // Error 3007 keeps the screen open and shows a dialog. Its confirm button resends the
        // bind, passing 3007 as the error-code argument.
        if (errorCode == 3007)
        {
            new CommonDialog.Builder()
                    .titleTxt("登录失败")
                    .desTxt(msg)
                    .topBtnTxt("确认登录")
                    .bottomBtnTxt("取消")
                    .topButtonClick(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View view)
                        {
                            if (mPresenter != null)
                            {
                                // The fields are reread when the dialog button is tapped, so any
                                // edits made after the first attempt are sent.
                                String phone = phoneEdi.getText().toString();
                                String smsCode = edtSms.getText().toString();
                                mPresenter.bindMobile(loginType, phone, smsCode, from, errorCode, wxData);
                            }
                        }
                    })
                    .build(BindMobileDialogActivity.this);
        } else
        {
            // Falls back to a fixed hint about the code when the server message is empty.
            ToastUtils.showCustomToast(BaseApp.getContext(),
                    TextUtils.isEmpty(msg) ? "登录失败，请检查验证码输入是否正确" : msg);
        }
    }

    @Override
    public void onLoginSuccess()
    {
        // Unlike a bind success, no result code is set before closing.
        ToastUtils.showCustomToast(BindMobileDialogActivity.this, "登录成功");
        finish();
    }

    @Override
    public void onLoginFailed(int errorCode, String msg)
    {
        // Uses the same fallback text as a failed bind when the message is empty.
        ToastUtils.showCustomToast(BaseApp.getContext(),
                TextUtils.isEmpty(msg) ? "登录失败，请检查验证码输入是否正确" : msg);
    }
    /////////////////////////////api callback end
}
