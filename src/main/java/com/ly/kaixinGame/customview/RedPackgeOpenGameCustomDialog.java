package com.ly.kaixinGame.customview;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.ly.kaixinGame.R;

/**
 * The opened red packet: shows the gold it was given.
 */
public class RedPackgeOpenGameCustomDialog extends Dialog {

    public RedPackgeOpenGameCustomDialog(Context context) {
        super(context);
    }

    public static class Builder {
        private Context context;
        private String gold;
        private boolean canceledOnTouchOutside = true;
        private String positiveButtonText;
        private String negativeButtonText;
        private DialogInterface.OnClickListener positiveButtonClickListener;
        private DialogInterface.OnClickListener negativeButtonClickListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setGold(String gold) {
            this.gold = gold;
            return this;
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

        /**
         * The close icon: the label becomes its description.
         */
        public Builder setNegativeButton(String negativeButtonText, DialogInterface.OnClickListener listener) {
            this.negativeButtonText = negativeButtonText;
            this.negativeButtonClickListener = listener;
            return this;
        }

        public RedPackgeOpenGameCustomDialog create() {
            final RedPackgeOpenGameCustomDialog dialog = new RedPackgeOpenGameCustomDialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            View layout = LayoutInflater.from(context).inflate(R.layout.dialog_red_packge_open_game, null);
            dialog.setContentView(layout);
            dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);

            TextView tv_gold = (TextView) layout.findViewById(R.id.tv_gold);
            tv_gold.setText(gold);

            TextView tv_positive = (TextView) layout.findViewById(R.id.tv_positive);
            tv_positive.setText(positiveButtonText);
            tv_positive.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    positiveButtonClickListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                }
            });
            ImageView iv_close = (ImageView) layout.findViewById(R.id.iv_close);
            iv_close.setContentDescription(negativeButtonText);
            iv_close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    negativeButtonClickListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                }
            });
            return dialog;
        }
    }
}
