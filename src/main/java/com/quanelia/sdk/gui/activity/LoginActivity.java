/*
 * Signs a user in: the screen fills the account and password fields from values saved in
 * HttpEngineDao, checks the input, and sends a login request through HttpEngineApi. The reply
 * comes back in onAsyncReuqestResult. On success it saves the uid and credentials, then either
 * opens a bind-phone or tip screen or reports LOGIN_SUCCESS through CallbackObservable. Back, the
 * close button and server errors each report a login result through the same observable. The saved
 * task id ties the pending request to the activity's lifetime so onDestroy can cancel it.
 */
package com.quanelia.sdk.gui.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.quanelia.sdk.core.http.HttpEngineApi;
import com.quanelia.sdk.core.http.HttpEngineDao;
import com.quanelia.sdk.core.http.handler.SimpleAsyncResponseHandler;
import com.quanelia.sdk.core.http.params.LoginResponseParams;
import com.quanelia.sdk.core.http.params.LoginResponseParams.LoginResponseData;
import com.quanelia.sdk.core.http.params.ResponseParams;
import com.quanelia.sdk.core.http.params.bean.InfoPopup;
import com.quanelia.sdk.core.http.params.bean.LoginInfo;
import com.quanelia.sdk.core.http.params.bean.PhonePopup;
import com.quanelia.sdk.gui.assist.CallbackObservable;
import com.quanelia.sdk.gui.assist.Constant;
import com.quanelia.sdk.gui.view.ConfirmDialog;
import com.quanelia.sdk.gui.view.DialogFactory;
import com.quanelia.sdk.gui.view.SwitchView;
import com.quanelia.sdk.utils.WL;

public class LoginActivity extends AppBaseActivity {
	
	private static final String TAG = LoginActivity.class.getSimpleName();
	
	/**
	 * Request code for RegisterActivity. A RESULT_OK reply with this code closes the login screen
	 * as well, in onActivityResult.
	 */
	private static final int NEXT_TO_REGISTER_REUQEST_CODE = 100;
	private Button mLoginBackBtn, mLoginSubmitBtn, mRegisterAccountBtn, mForgetPasswordBtn;
	private EditText mLoginUserAccountEt, mLoginUserPasswordEt;
	private SwitchView mSwitchView;
	/**
	 * Id returned by HttpEngineApi.login for the most recent submit, kept only so onDestroy can
	 * cancel that request.
	 */
	private int mSumbitLoginInfoTaskId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getLayoutIdentifier("wan_activity_login"));
		checkAppSelfPermission(Manifest.permission.READ_PHONE_STATE);
		onInitViews();
		onInitData();
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		// Reloads the saved credentials each time the activity comes back into view, so values
		// stored while another screen was open show up here.
		onInitData();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels the pending login so its result is not handled after the activity is gone.
		HttpEngineApi.getInstance().cancel(mSumbitLoginInfoTaskId);
	}
	
	private void onInitData() {
		HttpEngineDao dao = HttpEngineApi.getInstance().getEngineDao();
		mLoginUserAccountEt.setText(dao.readUserAccount());
		mLoginUserPasswordEt.setText(dao.readUserPassword());
	}
	
	private void onInitViews() {
		mLoginUserAccountEt = (EditText)findViewById(getViewIdentifier("activity_login_account_et"));
		mLoginUserPasswordEt = (EditText)findViewById(getViewIdentifier("activity_login_password_et"));
		mLoginBackBtn = (Button)findViewById(getViewIdentifier("activity_login_finish_btn"));
		mLoginSubmitBtn = (Button)findViewById(getViewIdentifier("activity_login_submit_btn"));
		mRegisterAccountBtn = (Button)findViewById(getViewIdentifier("activity_login_register_btn"));
		mForgetPasswordBtn = (Button)findViewById(getViewIdentifier("activity_login_forget_password_btn"));
		mSwitchView = (SwitchView)findViewById(getViewIdentifier("activity_login_switch_btn"));
		// The password starts masked. switchUserLoginPasswordDisplayType switches between this and
		// the visible-password variation.
		mLoginUserPasswordEt.setInputType(InputType.TYPE_CLASS_TEXT
				| InputType.TYPE_TEXT_VARIATION_PASSWORD);
	}
	
	@Override
	protected View getSubmitButton() {
		return mLoginSubmitBtn;
	}
	
	@Override
	public void onBackPressed() {
		// When isForbidBackSuper() is true, back is swallowed and no cancel result is sent.
		if (!isForbidBackSuper()) {
			String msg = getString(getStringIdentifier("wan669_sdk_messag_login_cancel"));
			CallbackObservable.getInstance()
							  .callResponseResult(Constant.CallType.CALL_LOGIN,
									  			  Constant.LoginState.LOGIN_CANCEL, 
									  			  msg, 
									  			  null);
			super.onBackPressed();
		}		
	}
	
	/**
	 * Unlike onBackPressed, this reports LOGIN_CANCEL and closes without checking
	 * isForbidBackSuper().
	 */
	public void finishActivity(View view) {
		String msg = getString(getStringIdentifier("wan669_sdk_messag_login_cancel"));
		CallbackObservable.getInstance()
						  .callResponseResult(Constant.CallType.CALL_LOGIN,
								  			  Constant.LoginState.LOGIN_CANCEL, 
								  			  msg, 
								  			  null);
		finish();
	}
	
	public void switchUserLoginPasswordDisplayType(View view) {	
		// Reads the switch state at click time. Opened shows the password in plain text; closed
		// masks it again.
		if (mSwitchView.isOpened()) {
			mLoginUserPasswordEt.setInputType(InputType.TYPE_CLASS_TEXT
					| InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
		} else {
			mLoginUserPasswordEt.setInputType(InputType.TYPE_CLASS_TEXT
					| InputType.TYPE_TEXT_VARIATION_PASSWORD );
		}		
	}
	
	public void submitUserLoginInfo(View view) {
		String registerAccount = mLoginUserAccountEt.getText().toString().trim();
		String registerPassword = mLoginUserPasswordEt.getText().toString().trim();
		WL.d(TAG, "registerAccount: " + registerAccount);
		// Checks run in this order and stop at the first failure: empty account, then empty
		// password, then inner spaces. Only a request that passes all three is sent.
		if (TextUtils.isEmpty(registerAccount)) {
			ConfirmDialog dialog = DialogFactory.createConfirmDialog(this, getString(getStringIdentifier("wan669_hint_account")));
			dialog.show();
		} else if (TextUtils.isEmpty(registerPassword)) {
			ConfirmDialog dialog = DialogFactory.createConfirmDialog(this, getString(getStringIdentifier("wan669_hint_password")));
			dialog.show();
		} else if (registerPassword.contains(" ") || registerAccount.contains(" ")) {
			ConfirmDialog dialog = DialogFactory.createConfirmDialog(this, getString(getStringIdentifier("wan669_hint_password_blank")));
			dialog.show();
		} else {
			// The account and password are passed as extra arguments in this order. The result
			// handler later reads them back as params[0] and params[1] to save them.
			SimpleAsyncResponseHandler handler = requestCallbackHandler(LoginResponseParams.class, 
																		registerAccount, 
																		registerPassword);
			mSumbitLoginInfoTaskId =  HttpEngineApi.getInstance()
												   .login(registerAccount, registerPassword, handler);
		}
	}
	
	public void nextToForgetPasswordActivity(View view) {
		String userName = mLoginUserAccountEt.getText().toString().trim();
		Intent intent = new Intent(this, ForgetPasswordActivity.class);
		// Prefills the forgot-password screen with whatever is typed in the account field, which
		// may be empty.
		intent.putExtra("username", userName);
		startActivity(intent);
	}
	
	public void nextToRegisterActivity(View view) {
		Intent intent = new Intent(this, RegisterActivity.class);
		intent.setPackage(getPackageName());
		// setPackage keeps the intent inside this app. The result comes back to onActivityResult
		// under NEXT_TO_REGISTER_REUQEST_CODE.
		startActivityForResult(intent, NEXT_TO_REGISTER_REUQEST_CODE);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (NEXT_TO_REGISTER_REUQEST_CODE == requestCode
				&& Activity.RESULT_OK == resultCode) {
			finish();
		}
	}
	
	@Override
	public void onAsyncReuqestResult(int flag, ResponseParams response, Object... params) {
		super.onAsyncReuqestResult(flag, response, params);
		// The flag is not compared with mSumbitLoginInfoTaskId, so any non-null response delivered
		// here is handled. A null response does nothing.
		if (null != response) {
			int code = response.getState().getCode();
			if (1 == code) {
				// With code 1 but a response that is not LoginResponseParams, nothing is saved and
				// the activity stays open.
				if (response instanceof LoginResponseParams) {
					LoginResponseData data = ((LoginResponseParams)response).getData();
					String uid = data.getUser().getId();
					HttpEngineDao dao = HttpEngineApi.getInstance().getEngineDao();
					
					dao.saveUserUID(uid);
					// Saves the uid, account and password so onInitData can prefill the fields
					// next time.
					dao.saveUserAccount((String)params[0]);
					dao.saveUserPassword((String)params[1]);
					
					LoginInfo loginInfo = new LoginInfo(uid, data.getTicket(),data.getExpires_in());
					PhonePopup phonePopup = data.getUser().getPhone_popup();
					InfoPopup infoPopup = data.getUser().getInfo_popup();	
					
					// A phone popup with status "1" takes priority over an info popup. In either
					// popup branch the LoginInfo and InfoPopup go to the next screen, and no
					// success result is sent from here.
					if (phonePopup != null && "1".equals(phonePopup.getStatus())) {
						Intent intent = new Intent(LoginActivity.this, BindPhoneActivity.class);
						intent.setPackage(getPackageName());
						intent.putExtra("loginInfo", loginInfo);
						intent.putExtra("infoPopup", infoPopup);
						startActivity(intent);
					} else if(infoPopup !=null && "1".equals(infoPopup.getStatus())){
						Intent intent = new Intent(LoginActivity.this, TipActivity.class);
						intent.setPackage(getPackageName());
						intent.putExtra("loginInfo", loginInfo);
						intent.putExtra("infoPopup", infoPopup);
						startActivity(intent);
					}else{
						WL.w(TAG, "login finished.");
						String msg = getString(getStringIdentifier("wan669_sdk_messag_login_successs"));
						CallbackObservable.getInstance()
										  .callResponseResult(Constant.CallType.CALL_LOGIN,
												  			  Constant.LoginState.LOGIN_SUCCESS, 
												  			  msg, 
												  			  loginInfo.toString());
					}
					// Reached for every successful LoginResponseParams, whichever branch ran, so
					// the login screen always closes after a successful login.
					finish();
				}
			} else {
				// The server's own code and message go to the caller as the login state. Nothing
				// is saved, and the screen stays open so the user can retry.
				String msg = response.getState().getMsg();
				CallbackObservable.getInstance()
								  .callResponseResult(Constant.CallType.CALL_LOGIN,
										  			  code, 
										  			  msg, 
										  			  null);
			}
		}
	}
	
}
