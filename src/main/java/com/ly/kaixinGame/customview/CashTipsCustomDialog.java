package com.ly.kaixinGame.customview;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.ly.kaixinGame.R;

/**
 * Tells the user the balance is too low for the chosen amount (cash-out screen).
 */
public class CashTipsCustomDialog extends Dialog {

    public CashTipsCustomDialog(Context context) {
        super(context);
    }

    public static class Builder {
        protected Context context;
        private boolean canceledOnTouchOutside = true;
        private String positiveButtonText;
        private String negativeButtonText;
        private DialogInterface.OnClickListener positiveButtonClickListener;
        private DialogInterface.OnClickListener negativeButtonClickListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
            this.canceledOnTouchOutside = canceledOnTouchOutside;
            return this;
        }

        public Builder setPositiveButton(String positiveButtonText, DialogInterface.OnClickListener listener) {
            this.positiveButtonText = positiveButtonText;
            this.positiveButtonClickListener = listener;
            return this;
        }

        public Builder setNegativeButton(String negativeButtonText, DialogInterface.OnClickListener listener) {
            this.negativeButtonText = negativeButtonText;
            this.negativeButtonClickListener = listener;
            return this;
        }

        public CashTipsCustomDialog create() {
            return create(new CashTipsCustomDialog(context), R.layout.dialog_cash_tips);
        }

        /**
         * The message is the layout's own text; the two buttons carry the given labels and call
         * their listeners with this dialog.
         */
        protected CashTipsCustomDialog create(final CashTipsCustomDialog dialog, int layoutId) {
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            View layout = LayoutInflater.from(context).inflate(layoutId, null);
            dialog.setContentView(layout);
            dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);

            TextView tv_positive = (TextView) layout.findViewById(R.id.tv_positive);
            tv_positive.setText(positiveButtonText);
            tv_positive.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    positiveButtonClickListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                }
            });
            TextView tv_negative = (TextView) layout.findViewById(R.id.tv_negative);
            tv_negative.setText(negativeButtonText);
            tv_negative.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    negativeButtonClickListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                }
            });
            return dialog;
        }
    }
}
