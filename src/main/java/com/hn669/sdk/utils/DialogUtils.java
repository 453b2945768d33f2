/*
 * Builds, but does not show, a ProgressDialog that the back key and outside touches cannot
 * dismiss.
 */
package com.hn669.sdk.utils;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;

public class DialogUtils {

	public static Dialog createProgressBar(Context context, String message) {
		ProgressDialog dialog = new ProgressDialog(context);
		dialog.setMessage(message);
		dialog.setCancelable(false);
		return dialog;
	}
}
