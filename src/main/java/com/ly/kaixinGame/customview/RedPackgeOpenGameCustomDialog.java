/*
 * Builds the opened-red-packet dialog. The Builder collects the gold text along with the inherited
 * button labels and listeners. create() then gets the layout root from setUp, fills the gold line,
 * and wires the positive text and the close icon through onTap.
 */
package com.ly.kaixinGame.customview;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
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

    public static class Builder extends CustomDialogBuilder {
        /**
         * Shown exactly as given; without setGold it stays null and the gold line shows empty.
         */
        private String gold;

        public Builder(Context context) {
            super(context);
        }

        /**
         * Returns the builder so calls can chain.
         */
        public Builder setGold(String gold) {
            this.gold = gold;
            return this;
        }

        /**
         * The close icon gets the negative label as its description.
         */
        public RedPackgeOpenGameCustomDialog create() {
            RedPackgeOpenGameCustomDialog dialog = new RedPackgeOpenGameCustomDialog(context);
            View layout = setUp(dialog, R.layout.dialog_red_packge_open_game);

            TextView tv_gold = (TextView) layout.findViewById(R.id.tv_gold);
            tv_gold.setText(gold);

            TextView tv_positive = (TextView) layout.findViewById(R.id.tv_positive);
            tv_positive.setText(positiveButtonText);
            onTap(tv_positive, dialog, positiveButtonClickListener, DialogInterface.BUTTON_POSITIVE);
            ImageView iv_close = (ImageView) layout.findViewById(R.id.iv_close);
            // The icon has no text, so this is what screen readers announce for it.
            iv_close.setContentDescription(negativeButtonText);
            onTap(iv_close, dialog, negativeButtonClickListener, DialogInterface.BUTTON_NEGATIVE);
            return dialog;
        }
    }
}
