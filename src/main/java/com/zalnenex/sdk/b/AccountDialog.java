/*
 * QUSDK's account dialog: log in with an account and password, register them, or register in one
 * key (the server makes the account and password, and the dialog shows them).
 */
package com.zalnenex.sdk.b;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.quanelia.sdk.utils.ResUtils;
import com.zalnenex.sdk.Consts;
import com.zalnenex.sdk.QUSDK;
import com.zalnenex.sdk.bean.UserBean;
import com.zalnenex.sdk.d.PreferenceStore;
import com.zalnenex.sdk.d.StringUtils;
import com.zalnenex.sdk.d.SDKUtils;
import com.zalnenex.sdk.http.HttpListener;
import com.zalnenex.sdk.http.HttpUtils;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class AccountDialog extends Dialog implements View.OnClickListener {
	/**
	 * Login, register and quick-register endpoints, each called through HttpUtils.post.
	 */
	private static final String URL_LOGIN = "https://sdk.gamecenter.example/user/login";
	private static final String URL_REGISTER = "https://sdk.gamecenter.example/user/register";
	private static final String URL_QUICK_REGISTER = "https://sdk.gamecenter.example/user/quick_register";

	private final EditText mUserName;
	private final EditText mPassword;

	public AccountDialog(Context context) {
		super(context);
		// The content is set in the constructor so the views below exist before findViewById.
		setContentView(ResUtils.getLayoutIdentifier(context, "pj_dialog_login"));
		// The title comes from the stored app_name.
		setTitle(PreferenceStore.of(context).get("app_name"));
		mUserName = (EditText) findViewById(ResUtils.getViewIdentifier(context, "pj_login_username_editText"));
		mPassword = (EditText) findViewById(ResUtils.getViewIdentifier(context, "pj_login_password_editText"));
		findViewById(ResUtils.getViewIdentifier(context, "pj_login_do_button")).setOnClickListener(this);
		findViewById(ResUtils.getViewIdentifier(context, "pj_btn_reg")).setOnClickListener(this);
		findViewById(ResUtils.getViewIdentifier(context, "xy_btn_onekey_register")).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Context context = getContext();
		if (v.getId() == ResUtils.getViewIdentifier(context, "xy_btn_onekey_register")) {
			// Quick register sends no fields and skips the input checks.
			HttpUtils.post(URL_QUICK_REGISTER, new HashMap<String, String>(), createLoginListener(this));
			return;
		}

		// The user name is trimmed but the password is not, so spaces in the password count.
		String userName = mUserName.getText().toString().trim();
		String password = mPassword.getText().toString();
		if (StringUtils.isEmpty(userName) || StringUtils.isEmpty(password)) {
			// When both fields are empty, the user name error is shown.
			Toast.makeText(context, ResUtils.getStringIdentifier(context, StringUtils.isEmpty(userName) ? "qdazzle_username_empty_error" : "qdazzle_password_empty_error"), Toast.LENGTH_SHORT).show();
			return;
		}

		Map<String, String> params = new HashMap<String, String>();
		params.put("username", userName);
		params.put("password", password);
		// The same fields go to register and login. The register button picks URL_REGISTER, and
		// any other click here goes to URL_LOGIN.
		HttpUtils.post(v.getId() == ResUtils.getViewIdentifier(context, "pj_btn_reg") ? URL_REGISTER : URL_LOGIN, params, createLoginListener(this));
	}

	/**
	 * 登录或注册的应答：成功时记下并保存用户和令牌、置为已登录、通知登录监听器并显示悬浮框；失败时提示原因并通知登录监听器
	 * @param dialog 成功后关闭的对话框
	 * @return 应答监听
	 */
	public static HttpListener createLoginListener(final Dialog dialog) {
		// Static so another Dialog can reuse the same handling and be closed on success.
		return new HttpListener() {
			@Override
			public void onSuccess(JSONObject data) {
				UserBean user = new UserBean(data);
				// Only a reply with a password field shows the account and password, formatted
				// into qdazzle_reg_succeeded, in a long toast.
				if (data.has("password")) {
					Context context = dialog.getContext();
					Toast.makeText(context, context.getString(ResUtils.getStringIdentifier(context, "qdazzle_reg_succeeded"),
							user.getUserName(), data.optString("password")), Toast.LENGTH_LONG).show();
				}
				// Login state is stored before the listener runs, so the listener already sees the
				// user as logged in.
				Consts.CUR_USERNAME = user.getUserName();
				SDKUtils.saveUser(user.getUserName(), user.getToken());
				QUSDK.setLogined(true);
				// The dialog closes before the listener and the floating view come up.
				dialog.dismiss();
				if (QUSDK.getLoginListener() != null) {
					QUSDK.getLoginListener().onSuccess(user);
				}
				QUSDK.showFloatingView();
			}

			@Override
			public void onFailure(String msg) {
				// The failure listener gets no reason, so the message reaches only the toast; the
				// dialog stays open for another try.
				Toast.makeText(dialog.getContext(), msg, Toast.LENGTH_SHORT).show();
				if (QUSDK.getLoginListener() != null) {
					QUSDK.getLoginListener().onFailure();
				}
			}
		};
	}
}
