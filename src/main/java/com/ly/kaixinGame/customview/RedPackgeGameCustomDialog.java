/*
 * A red packet dialog for the play screens, whose title and open action depend on type. The
 * Builder inherits labels, listeners and the outside-tap flag. create builds the dialog: the title
 * comes from type, the open button posts the matching open GameEvent through EventBus and then
 * calls the positive listener, and the close icon is wired to the negative listener.
 */
package com.ly.kaixinGame.customview;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ly.kaixinGame.EventBusBean.GameEvent;
import com.ly.kaixinGame.R;

import org.greenrobot.eventbus.EventBus;

/**
 * The red packet a game hands out: type 1 for a score, 2 for a level. Opening it posts GameEvent
 * "game_red_packge_score_open" or "game_red_packge_level_open", which the play screen answers with
 * RedPackgeOpenGameCustomDialog.
 */
public class RedPackgeGameCustomDialog extends Dialog {

    public RedPackgeGameCustomDialog(Context context) {
        super(context);
    }

    public static class Builder extends CustomDialogBuilder {
        /**
         * 0 until setType is called; any value other than 1 or 2 leaves the title as the layout
         * has it.
         */
        private int type;

        public Builder(Context context) {
            super(context);
        }

        /**
         * Returns this Builder, so call it before the inherited setters, which return
         * CustomDialogBuilder.
         */
        public Builder setType(int type) {
            this.type = type;
            return this;
        }

        /**
         * The open button carries the positive label and calls its listener after the open event is
         * posted; the close icon gets the negative label as its description.
         */
        public RedPackgeGameCustomDialog create() {
            final RedPackgeGameCustomDialog dialog = new RedPackgeGameCustomDialog(context);
            View layout = setUp(dialog, R.layout.dialog_red_packge_game);

            TextView tv_title = (TextView) layout.findViewById(R.id.tv_title);
            if (type == 1) {
                tv_title.setText("分数红包");
            } else if (type == 2) {
                tv_title.setText("等级红包");
            }

            TextView tv_open = (TextView) layout.findViewById(R.id.tv_open);
            tv_open.setText(positiveButtonText);
            tv_open.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Another type opens nothing; the listener still runs.
                    if (type == 1) {
                        EventBus.getDefault().post(new GameEvent("game_red_packge_score_open"));
                    } else if (type == 2) {
                        EventBus.getDefault().post(new GameEvent("game_red_packge_level_open"));
                    }
                    // Runs for every type, after any event has been posted.
                    positiveButtonClickListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                }
            });
            ImageView iv_close = (ImageView) layout.findViewById(R.id.iv_close);
            // The close icon shows no text, so the negative label serves only as its accessibility
            // description.
            iv_close.setContentDescription(negativeButtonText);
            onTap(iv_close, dialog, negativeButtonClickListener, DialogInterface.BUTTON_NEGATIVE);
            return dialog;
        }
    }
}
