/*
 * The game's screen: starts HN669SDK, listens to it, hands it the Activity's lifecycle and
 * results, shows each result and has one button per SDK call.
 */
package com.telvanix.klj;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.hn669.sdk.HN669PayParams;
import com.hn669.sdk.HN669ProductQueryResult;
import com.hn669.sdk.HN669SDK;
import com.hn669.sdk.HN669UserExtraData;
import com.hn669.sdk.base.IHN669SDKListener;
import com.hn669.sdk.plugin.HN669Pay;
import com.hn669.sdk.plugin.HN669User;
import com.hn669.sdk.verify.HN669Token;

import java.util.List;

public class MainActivity extends Activity implements IHN669SDKListener {

	/**
	 * The log area where showMessage appends each SDK callback line.
	 */
	private TextView demoMsg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Layout and view ids are looked up by name rather than through R.
		setContentView(getResources().getIdentifier("activity_main", "layout", getPackageName()));
		demoMsg = (TextView) findViewById(getResources().getIdentifier("DemoMsg", "id", getPackageName()));
		// Registered before init, so the channel's init result reaches this screen.
		HN669SDK.getInstance().setSDKListener(this);
		// init runs before the SDK's onCreate, so the SDK is set up before it gets its first
		// lifecycle call.
		HN669SDK.getInstance().init(this);
		HN669SDK.getInstance().onCreate();
	}

	private void showMessage(String msg) {
		// Appends rather than replaces, so the screen keeps every message in order.
		demoMsg.append(msg + "\n");
	}

	/**
	 * Handlers with this View signature fit the layout's onClick attribute; the view itself is
	 * unused.
	 */
	public void login(View view) {
		HN669User.getInstance().login();
	}

	public void switchAccount(View view) {
		HN669User.getInstance().switchLogin();
	}

	public void logout(View view) {
		HN669User.getInstance().logout();
	}

	public void pay(View view) {
		// Builds one fixed order for product "1" and role "10001" on server "1". The extension
		// string is passed through to the payment call.
		HN669PayParams params = new HN669PayParams();
		params.setProductId("1");
		params.setProductName("60元宝");
		params.setProductDesc("60元宝");
		params.setPrice(600);
		params.setCoinNum(60);
		params.setRoleId("10001");
		params.setRoleName("玩家一");
		params.setRoleLevel(10);
		params.setServerId("1");
		params.setServerName("一区");
		params.setExtension("game-order-1");
		HN669Pay.getInstance().pay(params);
	}

	public void submitRoleData(View view) {
		HN669UserExtraData data = new HN669UserExtraData();
		data.setRoleID("10001");
		data.setRoleName("玩家一");
		// HN669UserExtraData takes the level as the string "10" and the server id as an int,
		// whereas the pay params take the level as an int and the server id as a string.
		data.setRoleLevel("10");
		data.setServerID(1);
		data.setServerName("一区");
		data.setMoneyNum(100);
		HN669User.getInstance().submitExtraData(data);
	}

	public void showAccountCenter(View view) {
		// A false return is reported on screen as not supported.
		if (!HN669User.getInstance().showAccountCenter()) {
			showMessage("showAccountCenter: not supported");
		}
	}

	public void exit(View view) {
		// When the SDK supports exit, the exit flow is its own; otherwise the Activity simply
		// finishes.
		if (HN669User.getInstance().isSupport("exit")) {
			HN669User.getInstance().exit();
		} else {
			finish();
		}
	}

	@Override
	public void onResult(int code, String msg) {
		// General SDK results arrive here with their code and message.
		showMessage("onResult " + code + ": " + msg);
	}

	@Override
	public void onLoginResult(String result) {
		showMessage("onLoginResult: " + result);
	}

	@Override
	public void onSwitchAccount() {
		showMessage("onSwitchAccount");
	}

	@Override
	public void onSwitchAccount(String result) {
		showMessage("onSwitchAccount: " + result);
	}

	@Override
	public void onLogout() {
		showMessage("onLogout");
	}

	@Override
	public void onAuthResult(HN669Token authResult) {
		// The user id and token are shown only for a successful auth.
		showMessage(authResult.isSuccess() ? "onAuthResult: " + authResult.getUserId() + " " + authResult.getToken()
				: "onAuthResult: failed");
	}

	@Override
	public void onProductQueryResult(List<HN669ProductQueryResult> products) {
		// Only the number of products is shown.
		showMessage("onProductQueryResult: " + products.size());
	}

	@Override
	protected void onStart() {
		// Each lifecycle method calls super first and then forwards the same event to the SDK.
		super.onStart();
		HN669SDK.getInstance().onStart();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		HN669SDK.getInstance().onRestart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		HN669SDK.getInstance().onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		HN669SDK.getInstance().onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
		HN669SDK.getInstance().onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		HN669SDK.getInstance().onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results from screens the SDK started reach it through this forward.
		HN669SDK.getInstance().onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		HN669SDK.getInstance().onNewIntent(intent);
	}

	@Override
	public void onBackPressed() {
		// super.onBackPressed finishes this Activity before the SDK hears of the press.
		super.onBackPressed();
		HN669SDK.getInstance().onBackPressed();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		HN669SDK.getInstance().onConfigurationChanged(newConfig);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Forwards to the SDK's onRequestPermissionResult, which is singular in its name.
		HN669SDK.getInstance().onRequestPermissionResult(requestCode, permissions, grantResults);
	}
}
