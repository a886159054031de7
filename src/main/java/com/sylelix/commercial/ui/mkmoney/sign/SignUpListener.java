/*
 * Callbacks from SignDialog's button: plain sign-in versus the double-reward claim.
 */
package com.sylelix.commercial.ui.mkmoney.sign;

public interface SignUpListener {
    void onSignUpAction();
    void onSignUpDoubleAction();
}
