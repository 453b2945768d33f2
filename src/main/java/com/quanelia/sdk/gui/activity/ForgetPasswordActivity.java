/*
 * Password-reset screen built on PhoneVerifyActivity: it gives the parent its send-code button,
 * code editor and submit button through the overridden getters, and asks the parent to request a
 * code for the entered account. On submit it checks the fields and calls modifyPassword with a
 * handler that carries the username and new password. The result callback matches the stored task
 * id, and on state code 1 it saves both values and shows a dialog whose click closes the screen.
 * The pending task is cancelled in onDestroy.
 */
package com.quanelia.sdk.gui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.quanelia.sdk.core.http.HttpEngineApi;
import com.quanelia.sdk.core.http.handler.SimpleAsyncResponseHandler;
import com.quanelia.sdk.core.http.params.ModifyPasswordResponseParams;
import com.quanelia.sdk.core.http.params.ResponseParams;
import com.quanelia.sdk.core.http.params.bean.VerifyType;
import com.quanelia.sdk.gui.view.ConfirmDialog;
import com.quanelia.sdk.gui.view.DialogFactory;
import com.quanelia.sdk.gui.view.SwitchView;
import com.quanelia.sdk.utils.ToolsUtils;

/**
 * 忘记密码的手机验证界面
 */
public class ForgetPasswordActivity extends PhoneVerifyActivity implements View.OnClickListener {

	private static final String TAG = ForgetPasswordActivity.class.getSimpleName();

	/** 密码是否可见的开关 */
	private SwitchView mSwitchView;

	/** 用户账号 */
	private EditText mUserAccountEt;

	/** 输入新密码的编辑框 */
	private EditText mUserNewPasswordEt;

	/** 输入验证码的编辑框 */
	private EditText mVerifyCodeEt;

	/** 发送验证码的按钮 */
	private Button mSendVerifyCodeBtn;

	/** 提交用户密码的按钮 */
	private Button mPasswordSubmitBtn;

	/** 执行提交用户密码的任务ID */
	private int mSumbitUserPasswordInfoTaskId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getLayoutIdentifier("wan_activity_forget_password"));
		onInitViews();
		onInitData();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// If no submit has happened, the id is still its default of 0.
		HttpEngineApi.getInstance().cancel(mSumbitUserPasswordInfoTaskId);
	}

	/**
	 * 初始化ui界面
	 * 
	 */
	private void onInitViews() {
		mUserAccountEt = (EditText) findViewById(getViewIdentifier("activity_forgetpassword_account_et"));
		mVerifyCodeEt = (EditText) findViewById(getViewIdentifier("activity_forgetpassword_verifycode_et"));
		mUserNewPasswordEt = (EditText) findViewById(getViewIdentifier("activity_forgetpassword_password_et"));
		mSendVerifyCodeBtn = (Button) findViewById(getViewIdentifier("activity_forgetpassword_send_verifycode_btn"));
		mPasswordSubmitBtn = (Button) findViewById(getViewIdentifier("activity_forgetpassword_submit_btn"));

		mSwitchView = (SwitchView) findViewById(getViewIdentifier("activity_forgetpassword_switch_btn"));
		// The new password starts out masked; switchUserNewPasswordDisplayType toggles it.
		mUserNewPasswordEt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
	}

	/**
	 * 初始化数据
	 */
	private void onInitData() {
		Intent intent = getIntent();
		if (intent != null) {
			// Prefills the account from the "username" extra when the launching intent provides
			// it.
			mUserAccountEt.setText(intent.getStringExtra("username"));
		}
	}

	@Override
	protected Button getSendVerifyCodeView() {
		return mSendVerifyCodeBtn;
	}

	@Override
	protected EditText getEditorVerifyCodeView() {
		return mVerifyCodeEt;
	}

	/**
	 * 返回提交用户密码信息的按钮
	 */
	@Override
	protected View getSubmitButton() {
		return mPasswordSubmitBtn;
	}

	/**
	 * 切换新密码是否可见
	 */
	public void switchUserNewPasswordDisplayType(View view) {
		// An open switch shows the password in plain text; a closed one masks it.
		if (mSwitchView.isOpened()) {
			mUserNewPasswordEt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
		} else {
			mUserNewPasswordEt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		}
	}

	/**
	 * 获取验证码
	 */
	public void obtainPhoneVerifyCode(View view) {
		// The value is trimmed first, so only inner spaces reach the contains check, and they show
		// the blank hint.
		String username = mUserAccountEt.getText().toString().trim();
		if (TextUtils.isEmpty(username)) {
			DialogFactory.createConfirmDialog(this, getString(getStringIdentifier("wan669_hint_account"))).show();
		} else if (username.contains(" ")) {
			DialogFactory.createConfirmDialog(this, getString(getStringIdentifier("wan669_hint_password_blank"))).show();
		} else {
			requestVerifyCode(username, VerifyType.USERNAME_VERIFY);
		}
	}

	/**
	 * 提交用户密码信息
	 */
	public void submitUserPasswordInfo(View view) {
		String username = mUserAccountEt.getText().toString().trim();
		String verifyCode = mVerifyCodeEt.getText().toString().trim();
		String newPassword = mUserNewPasswordEt.getText().toString().trim();
		if (TextUtils.isEmpty(username)) {
			DialogFactory.createConfirmDialog(this, getString(getStringIdentifier("wan669_hint_account"))).show();
		} else if (!ToolsUtils.checkNumber(verifyCode)) {
			DialogFactory.createConfirmDialog(this, getString(getStringIdentifier("wan669_hint_captcha"))).show();
		} else if (TextUtils.isEmpty(newPassword)) {
			DialogFactory.createConfirmDialog(this, getString(getStringIdentifier("wan669_hint_password"))).show();
		} else if (username.contains(" ") || newPassword.contains(" ")) {
			DialogFactory.createConfirmDialog(this, getString(getStringIdentifier("wan669_hint_password_blank"))).show();
		} else {
			// Username and new password are passed as extra params and come back as params[0] and
			// params[1] in onAsyncReuqestResult, so their order must match.
			SimpleAsyncResponseHandler handler = requestCallbackHandler(ModifyPasswordResponseParams.class, username, newPassword);
			mSumbitUserPasswordInfoTaskId = HttpEngineApi.getInstance().modifyPassword(username, newPassword, verifyCode, handler);
		}
	}

	@Override
	public void onAsyncReuqestResult(int flag, ResponseParams response, Object... params) {
		// The parent handles its own results first; only the submit task is handled below.
		super.onAsyncReuqestResult(flag, response, params);
		if (mSumbitUserPasswordInfoTaskId == flag) {
			if (response instanceof ModifyPasswordResponseParams) {
				ModifyPasswordResponseParams responseParams = (ModifyPasswordResponseParams) response;
				// Only state code 1 is handled here; other codes show nothing from this method.
				if (1 == responseParams.getState().getCode()) {
					HttpEngineApi.getInstance().getEngineDao().saveUserAccount((String) params[0]);
					HttpEngineApi.getInstance().getEngineDao().saveUserPassword((String) params[1]);
					String message = getString(getStringIdentifier("wan669_hint_password_modify_success"));
					ConfirmDialog confirmDialog = DialogFactory.createConfirmDialog(this, message);
					// The activity is the dialog's click listener, so confirming the success
					// message closes the screen through onClick.
					confirmDialog.setOnClickListener(this);
					confirmDialog.show();
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		finish();
	}

	/**
	 * Closes the screen directly, without the confirmation dialog.
	 */
	public void finishForgetPasswordActivity(View view) {
		finish();
	}
}
