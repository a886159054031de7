/*
 * Callbacks for sign-in results and for opening the daily sign-in dialog, optionally with a cash
 * amount.
 */
package com.sylelix.commercial.ui.mkmoney.sign;

public interface ISignUpView {
    void onSignUpSuccess(int coin);
    void onSignUpFail(int code, String msg);

    void onShowSignUpEveryDaysDialog();

    void onShowSignUpEveryDaysDialog(double money);
}
