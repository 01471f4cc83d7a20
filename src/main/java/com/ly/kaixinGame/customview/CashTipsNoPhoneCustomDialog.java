/*
 * The same two-button dialog with a bind-phone message. Its Builder only swaps the dialog class
 * and the text; it reuses the parent's layout and button wiring.
 */
package com.ly.kaixinGame.customview;

import android.content.Context;

/**
 * Tells the user a phone must be bound before cashing out (cash-out screen).
 */
public class CashTipsNoPhoneCustomDialog extends CashTipsCustomDialog {

    public CashTipsNoPhoneCustomDialog(Context context) {
        super(context);
    }

    public static class Builder extends CashTipsCustomDialog.Builder {

        public Builder(Context context) {
            super(context);
        }

        @Override
        public CashTipsNoPhoneCustomDialog create() {
            // The cast holds because create returns the very dialog it was handed.
            return (CashTipsNoPhoneCustomDialog) create(new CashTipsNoPhoneCustomDialog(context), "提现前请先绑定手机号");
        }
    }
}
