/*
 * QUSDK's splash: shown for the given time, then closed, and the SplashListener is told.
 */
package com.zalnenex.sdk.b;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.quanelia.sdk.utils.ResUtils;
import com.zalnenex.sdk.QUSDK;

public class SplashDialog extends Dialog {

	public SplashDialog(Context context) {
		super(context, android.R.style.Theme_NoTitleBar_Fullscreen);
		setContentView(ResUtils.getLayoutIdentifier(context, "pj_dialog_splash"));
		setCancelable(false);
	}

	/**
	 * 显示开屏界面
	 * @param time 显示的毫秒数
	 */
	public void showFor(long time) {
		show();
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			@Override
			public void run() {
				dismiss();
				if (QUSDK.getSplashListener() != null) {
					QUSDK.getSplashListener().onSplashComplete();
				}
			}
		}, time);
	}
}
