/*
 * QUSDK's floating view: an icon over the game, shown by show() and hidden by hide(); a tap opens the
 * user center. QUSDK binds the service and reaches it through its binder LocalBinder.
 */
package com.zalnenex.sdk.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import com.quanelia.sdk.utils.ResUtils;
import com.zalnenex.sdk.QUSDK;

public class FloatViewService extends Service {
	/**
	 * There is one binder per service. getService hands bound callers this instance, so they call
	 * show and hide on it directly.
	 */
	private final LocalBinder mBinder = new LocalBinder();
	private WindowManager mWindowManager;
	private View mFloatView;
	/**
	 * True only while the view is attached to the window manager; it makes repeated show or hide
	 * calls do nothing.
	 */
	private boolean mShowing;

	public class LocalBinder extends Binder {
		public FloatViewService getService() {
			return FloatViewService.this;
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		mWindowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		// The view is inflated once here and reused on every show, so its click handler is set
		// only once.
		mFloatView = LayoutInflater.from(this).inflate(ResUtils.getLayoutIdentifier(this, "pj_widget_float_view"), null);
		mFloatView.findViewById(ResUtils.getViewIdentifier(this, "pj_float_view_icon_imageView")).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				QUSDK.doUCenter();
			}
		});
	}

	/**
	 * 显示悬浮框（没有悬浮窗权限时不显示）
	 */
	public void show() {
		if (mShowing) {
			return;
		}
		// From API 26 apps must use the application overlay type for such windows. Not focusable
		// leaves key input to the game.
		WindowManager.LayoutParams params = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.WRAP_CONTENT,
				Build.VERSION.SDK_INT >= 26 ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
						: WindowManager.LayoutParams.TYPE_PHONE,
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
		params.gravity = Gravity.LEFT | Gravity.TOP;
		// addView fails without overlay permission. The error is dropped and mShowing stays false,
		// so a later show tries again.
		try {
			mWindowManager.addView(mFloatView, params);
			mShowing = true;
		} catch (Exception e) {
		}
	}

	/**
	 * 隐藏悬浮框
	 */
	public void hide() {
		if (!mShowing) {
			return;
		}
		mWindowManager.removeView(mFloatView);
		mShowing = false;
	}

	@Override
	public void onDestroy() {
		// Detaches the view so the window is not left on screen after the service ends.
		hide();
		super.onDestroy();
	}
}
