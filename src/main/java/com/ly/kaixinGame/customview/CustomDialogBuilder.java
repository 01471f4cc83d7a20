/*
 * Base for the dialog builders in this package. It holds the context, the outside-tap flag, and
 * each button's label and listener, set through chainable setters that return the base type.
 * Subclasses call setUp to give their dialog a title-less content view and the outside-tap
 * setting, then onTap to bind a view to a listener. Labels and listeners are read when the
 * subclass builds, so they must be set first.
 */
package com.ly.kaixinGame.customview;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

/**
 * What the custom dialogs' builders share: closing on an outside tap, and two buttons, each with a
 * label and a listener called with the dialog.
 */
public abstract class CustomDialogBuilder {
    protected Context context;
    /**
     * Defaults to true, so dialogs close on an outside tap unless told otherwise.
     */
    protected boolean canceledOnTouchOutside = true;
    protected String positiveButtonText;
    protected String negativeButtonText;
    protected DialogInterface.OnClickListener positiveButtonClickListener;
    protected DialogInterface.OnClickListener negativeButtonClickListener;

    public CustomDialogBuilder(Context context) {
        this.context = context;
    }

    /**
     * Returns CustomDialogBuilder, so a subclass's own setters must be called before this one in a
     * chain.
     */
    public CustomDialogBuilder setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
        this.canceledOnTouchOutside = canceledOnTouchOutside;
        return this;
    }

    public CustomDialogBuilder setPositiveButton(String positiveButtonText, DialogInterface.OnClickListener listener) {
        this.positiveButtonText = positiveButtonText;
        this.positiveButtonClickListener = listener;
        return this;
    }

    public CustomDialogBuilder setNegativeButton(String negativeButtonText, DialogInterface.OnClickListener listener) {
        this.negativeButtonText = negativeButtonText;
        this.negativeButtonClickListener = listener;
        return this;
    }

    /**
     * Gives the dialog the layout, without a title; returns the layout.
     */
    protected View setUp(Dialog dialog, int layoutId) {
        // Must come before setContentView, because Dialog rejects a window feature request once
        // content is set.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Inflated with no parent, so the root's layout params from the XML are not applied.
        View layout = LayoutInflater.from(context).inflate(layoutId, null);
        dialog.setContentView(layout);
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        return layout;
    }

    /**
     * A tap on the view calls the listener with the dialog and which.
     */
    protected static void onTap(View view, final Dialog dialog, final DialogInterface.OnClickListener listener, final int which) {
        // The listener is captured now, so later changes to the builder do not affect dialogs
        // already built.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(dialog, which);
            }
        });
    }
}
