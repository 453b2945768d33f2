/*
 * Builds WanSDK's dialogs.
 */
package com.quanelia.sdk.gui.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.quanelia.sdk.utils.ResUtils;
import com.squareup.picasso.Picasso;

public final class DialogFactory {

    /**
     * Static factory only; never instantiated.
     */
    private DialogFactory() {
    }

    /**
     * Returns the dialog unshown; the caller may set a click listener and then calls show().
     */
    public static ConfirmDialog createConfirmDialog(Context context, String message) {
        return new ConfirmDialog(context, message);
    }

    public static ProgressDialog createProgressDialog(Context context) {
        return new ProgressDialog(context);
    }

    /**
     * 退出游戏: 显示退出图片, 取消关闭对话框, 确定结束游戏的 Activity
     */
    public static Dialog createExitAppDialog(final Activity activity, String imageUrl) {
        // Built on the Activity, which is also the one finished by the confirm button below.
        final Dialog dialog = new Dialog(activity, ResUtils.getStyleIdentifier(activity, "dialog"));
        dialog.setContentView(ResUtils.getLayoutIdentifier(activity, "wan_dialog_exit_app"));
        ImageView image = (ImageView) dialog.findViewById(ResUtils.getViewIdentifier(activity, "dialog_exitapp_content_img"));
        // With a null or empty URL the image keeps whatever the layout sets. Otherwise Picasso
        // loads it in the background and fills the view when it arrives.
        if (!TextUtils.isEmpty(imageUrl)) {
            Picasso.with(activity).load(imageUrl).into(image);
        }
        dialog.findViewById(ResUtils.getViewIdentifier(activity, "dialog_exitapp_cancel_btn"))
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
        dialog.findViewById(ResUtils.getViewIdentifier(activity, "dialog_exitapp_confim_btn"))
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Dismissed before finishing, so the dialog's window is gone before the
                        // Activity closes.
                        dialog.dismiss();
                        activity.finish();
                    }
                });
        // Returned unshown; the caller must call show().
        return dialog;
    }
}
