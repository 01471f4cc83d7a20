/*
 * A dialog for the cash-out screen that shows a message and two labeled buttons. Its Builder
 * collects labels and listeners through the setters of CustomDialogBuilder. create then inflates
 * the layout, fills in the message, and wires each button to call its listener with the dialog and
 * BUTTON_POSITIVE or BUTTON_NEGATIVE. The protected create(dialog, message) lets a subclass reuse
 * this wiring with its own dialog class and text.
 */
package com.ly.kaixinGame.customview;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.ly.kaixinGame.R;

/**
 * Tells the user the balance is too low for the chosen amount (cash-out screen).
 */
public class CashTipsCustomDialog extends Dialog {

    public CashTipsCustomDialog(Context context) {
        super(context);
    }

    public static class Builder extends CustomDialogBuilder {

        public Builder(Context context) {
            super(context);
        }

        public CashTipsCustomDialog create() {
            return create(new CashTipsCustomDialog(context), "余额不足，去做任务赚更多金币吧");
        }

        /**
         * Shows the message; the two buttons carry the given labels and call their listeners with this dialog.
         */
        protected CashTipsCustomDialog create(CashTipsCustomDialog dialog, String message) {
            // setUp requests no title before it sets the content view, the order Dialog needs.
            View layout = setUp(dialog, R.layout.dialog_cash_tips);
            ((TextView) layout.findViewById(R.id.tv_message)).setText(message);
            TextView tv_positive = (TextView) layout.findViewById(R.id.tv_positive);
            tv_positive.setText(positiveButtonText);
            // The listeners are read now, so setPositiveButton and setNegativeButton must be
            // called before create.
            onTap(tv_positive, dialog, positiveButtonClickListener, DialogInterface.BUTTON_POSITIVE);
            TextView tv_negative = (TextView) layout.findViewById(R.id.tv_negative);
            tv_negative.setText(negativeButtonText);
            onTap(tv_negative, dialog, negativeButtonClickListener, DialogInterface.BUTTON_NEGATIVE);
            return dialog;
        }
    }
}
