/*
 * Activity with no layout. Started after the phone-state permission result, it asks for float
 * window permission only when ToolsUtils says it is missing. In that case it shows a
 * non-cancelable confirm dialog. Tapping it starts the permission request, dismisses the dialog
 * and closes the activity. With permission already held, it finishes at once.
 */
package com.quanelia.sdk.gui.activity;

import android.os.Bundle;
import android.view.View;

import com.quanelia.sdk.gui.view.ConfirmDialog;
import com.quanelia.sdk.gui.view.DialogFactory;
import com.quanelia.sdk.utils.ToolsUtils;

public class EmptyActivity extends AppBaseActivity{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (!ToolsUtils.checkFloatWindowPermission(getApplicationContext())) {
            String hintInfo = getString(getStringIdentifier("wan669_sdk_messag_apply_alert_permission"));
            final ConfirmDialog confirmDialog = DialogFactory.createConfirmDialog(
                    this, hintInfo);
            // Non-cancelable, so the activity is left only by the button below.
            confirmDialog.setCancelable(false);
            confirmDialog.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ToolsUtils.applyFloatWindowPermission(EmptyActivity.this);
                    confirmDialog.dismiss();
                    EmptyActivity.this.finish();
                }
            });
            confirmDialog.show();
        } else {
            finish();
        }
    }

}
