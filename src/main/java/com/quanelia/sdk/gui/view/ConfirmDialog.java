/*
 * A message with one confirm button (layout wan_dialog_confirm). The button dismisses the dialog,
 * or runs the listener given with setOnClickListener instead.
 */
package com.quanelia.sdk.gui.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.quanelia.sdk.utils.ResUtils;

public class ConfirmDialog extends Dialog implements View.OnClickListener {

    /**
     * Set once in the constructor and shown when the dialog is created.
     */
    private final String message;
    private View.OnClickListener listener;

    public ConfirmDialog(Context context, String message) {
        // The style is looked up by the name "dialog"; a missing style yields 0, which leaves the
        // platform's default dialog theme.
        super(context, ResUtils.getStyleIdentifier(context, "dialog"));
        this.message = message;
    }

    /**
     * Takes effect on clicks after the call, even once the dialog is shown, since onClick reads
     * the field each time.
     */
    public void setOnClickListener(View.OnClickListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Context context = getContext();
        setContentView(ResUtils.getLayoutIdentifier(context, "wan_dialog_confirm"));
        ((TextView) findViewById(ResUtils.getViewIdentifier(context, "dialog_confirm_message_tv"))).setText(message);
        findViewById(ResUtils.getViewIdentifier(context, "dialog_confirm_btn")).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // With a listener set, the dialog stays open unless that listener closes it.
        if (listener != null) {
            listener.onClick(view);
        } else {
            dismiss();
        }
    }
}
