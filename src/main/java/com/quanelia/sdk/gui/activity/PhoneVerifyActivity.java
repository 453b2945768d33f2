/*
 * Shared base for screens that ask the server to send a phone verification code. Subclasses supply
 * the send button and the code field. requestVerifyCode starts the request, and the async
 * callbacks drive a countdown on the button: it starts when the request starts and is reset when
 * the request fails or the server rejects it. When the server returns the phone and code, the code
 * is filled in automatically if the phone matches the device's line number. The pending request is
 * cancelled in onStop, and the timer in onDestroy.
 */
package com.quanelia.sdk.gui.activity;

import android.Manifest;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;

import com.quanelia.sdk.core.http.HttpEngineApi;
import com.quanelia.sdk.core.http.handler.SimpleAsyncResponseHandler;
import com.quanelia.sdk.core.http.params.ResponseParams;
import com.quanelia.sdk.core.http.params.SendVerifyResponseParams;
import com.quanelia.sdk.core.http.params.SendVerifyResponseParams.SendVerifyResponseData;
import com.quanelia.sdk.core.http.params.bean.VerifyType;
import com.quanelia.sdk.gui.assist.VerifyCodeCountDownTimer;
import com.quanelia.sdk.utils.ToolsUtils;

public abstract class PhoneVerifyActivity extends AppBaseActivity {
	
	/**
	 * Created on first use and reused for later starts. It is set back to null by
	 * cancelCountDownTimer, so the next start builds a new one.
	 */
	private VerifyCodeCountDownTimer mCountDownTimer;
	private int mSendVerifyCodeTaskId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		checkAppSelfPermission(Manifest.permission.READ_PHONE_STATE);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		HttpEngineApi.getInstance().cancel(mSendVerifyCodeTaskId);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		cancelCountDownTimer();
	}
	
	protected abstract Button getSendVerifyCodeView();
	
	protected abstract EditText getEditorVerifyCodeView();
	
	void startCountDownTimer() {
		Button button = getSendVerifyCodeView();
		// The gray background is applied only on the change from clickable to not clickable, so
		// repeated starts do not reset it.
		if (button.isClickable()) {
			button.setClickable(false);
			button.setBackgroundResource(getDrawableIdentifier("wan_selector_button_bg_code_gray"));
		}
		if (null == mCountDownTimer) {
			mCountDownTimer = new VerifyCodeCountDownTimer(button);
		}
		mCountDownTimer.start();
	}
	
	void cancelCountDownTimer() {
		if (null != mCountDownTimer) {
			mCountDownTimer.cancel();
			mCountDownTimer = null;
		}
		// The button is restored even when no timer existed, but only if it is currently not
		// clickable.
		Button button = getSendVerifyCodeView();
		if (!button.isClickable()) {
			button.setClickable(true);
			button.setBackgroundResource(getDrawableIdentifier("wan_shape_forget_bg"));
			button.setText(getStringIdentifier("wan669_get_captcha"));
		}
	}
	
	protected void requestVerifyCode(String account, VerifyType verifyType) {
		// The account is passed as the handler's extra argument, and mSendVerifyCodeTaskId
		// remembers the request so the callbacks below react only to it.
		SimpleAsyncResponseHandler handler = requestCallbackHandler(SendVerifyResponseParams.class, account);
		mSendVerifyCodeTaskId = HttpEngineApi.getInstance().sendPhoneVerifyCode(account, verifyType, handler);
	}
	
	@Override
	public void onAsyncReuqestStart(int flag, Object... params) {
		super.onAsyncReuqestStart(flag, params);
		// The countdown begins as soon as the request starts, before any reply, so the button
		// cannot be pressed again meanwhile.
		if (mSendVerifyCodeTaskId == flag) {
			startCountDownTimer();
		}
	}

	@Override
	public void onAsyncReuqestException(int flag, Exception ex) {
		super.onAsyncReuqestException(flag, ex);
		if (mSendVerifyCodeTaskId == flag) {
			cancelCountDownTimer();
		}
	}
	
	@Override
	public void onAsyncReuqestNetworkException(int flag, Exception ex) {
		super.onAsyncReuqestNetworkException(flag, ex);
		if (mSendVerifyCodeTaskId == flag) {
			cancelCountDownTimer();
		}
	}
	
	@Override
	public void onAsyncReuqestResult(int flag, ResponseParams response, Object... params) {
		super.onAsyncReuqestResult(flag, response, params);
		if (mSendVerifyCodeTaskId == flag && null != response) {
			if (1 == response.getState().getCode()) {
				if (response instanceof SendVerifyResponseParams) {
					TelephonyManager tm = (TelephonyManager)getSystemService(TELEPHONY_SERVICE);
					// Without READ_PHONE_STATE the device number is null. TextUtils.equals(null,
					// null) is true, so a reply with no phone would still be autofilled.
					String userPhoneNumber = ToolsUtils.checkAppSelfPermission(getApplicationContext(),
							Manifest.permission.READ_PHONE_STATE) ? tm.getLine1Number() : null;
					SendVerifyResponseData data = ((SendVerifyResponseParams)response).getData();
					if (null != data) {
						String currentPhoneNumber = data.getPhone();
						// The code is filled in only when the device number exactly equals the
						// phone returned by the server. Otherwise the user types it.
						if (TextUtils.equals(userPhoneNumber, currentPhoneNumber)) {
							String verifyCode = ((SendVerifyResponseParams)response).getData().getCode();
							getEditorVerifyCodeView().setText(verifyCode);
						}
					}
				}
			} else {
				cancelCountDownTimer();
			}
		} else if (null != response && 1 == response.getState().getCode()) {
			cancelCountDownTimer();
		}
	}
	
	
	
}
