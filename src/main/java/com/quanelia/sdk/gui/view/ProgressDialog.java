/*
 * The waiting dialog shown while a request runs (layout wan_dialog_progress).
 */
package com.quanelia.sdk.gui.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import com.quanelia.sdk.utils.ResUtils;

public class ProgressDialog extends Dialog {

    public ProgressDialog(Context context) {
        super(context, ResUtils.getStyleIdentifier(context, "dialog"));
        // Not cancelable, so back presses and outside taps leave it up; only dismiss() closes it.
        setCancelable(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content is set in onCreate, so it appears on the first show().
        setContentView(ResUtils.getLayoutIdentifier(getContext(), "wan_dialog_progress"));
    }
}
