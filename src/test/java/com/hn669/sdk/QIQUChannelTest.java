/*
 * Drives the QIQU user and pay plugins end to end through the demo MainActivity under Robolectric.
 * Each test then checks the outcome in several places: the activity's DemoMsg text, QUSDK's static
 * state, shown dialogs and toasts, and the records kept by the test server. startQIQU must run
 * before the activity is built, because it replaces the plugin factory's table and registers the
 * float view binder that init's bindService needs. QUSDK is reached through static calls, so
 * destroyQUSDK resets it after every test. waitFor and nextStarted hand waitUntil a condition on
 * results that arrive later than the call that caused them.
 */
package com.hn669.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.hn669.sdk.base.HN669PluginFactory;
import com.hn669.sdk.utils.HN669HttpUtils;
import com.telvanix.klj.AppTestBase;
import com.telvanix.klj.MainActivity;
import com.zalnenex.sdk.Consts;
import com.zalnenex.sdk.H5WebViewActivity;
import com.zalnenex.sdk.QUSDK;
import com.zalnenex.sdk.b.AccountDialog;
import com.zalnenex.sdk.b.LoginDialog;
import com.zalnenex.sdk.d.PreferenceStore;
import com.zalnenex.sdk.d.SDKUtils;
import com.zalnenex.sdk.listener.SplashListener;
import com.zalnenex.sdk.service.FloatViewService;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadow.api.Shadow;

import java.time.Duration;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Properties;
import java.util.concurrent.Callable;

/** The QIQU channel on QUSDK, driven from MainActivity with the plugin config switched to QIQU. */
public class QIQUChannelTest extends AppTestBase {

	private final Application app = RuntimeEnvironment.getApplication();

	@After
	public void destroyQUSDK() {
		// QUSDK's state outlives each test's activity, so destroying it here keeps one test's
		// login, context or UDID from carrying into the next.
		QUSDK.destroy();
	}

	private int id(String name) {
		// Resolves view ids by name at run time, so the SDK's layout ids need not be compiled into
		// the test; getIdentifier gives 0 when no id of that name exists.
		return app.getResources().getIdentifier(name, "id", app.getPackageName());
	}

	/** The app as shipped but with the QIQU plugins loaded, and the float view service the system would bind. */
	private MainActivity startQIQU() throws Exception {
		// This table replaces the factory's supportedPlugins field outright, so only the two QIQU
		// classes listed here are offered.
		Properties plugins = new Properties();
		plugins.setProperty("1", "com.hn669.sdk.QIQUUser");
		plugins.setProperty("2", "com.hn669.sdk.QIQUPay");
		// The field is set by reflection on the singleton before the activity is built, because
		// the activity's setup already starts init.
		java.lang.reflect.Field field = HN669PluginFactory.class.getDeclaredField("supportedPlugins");
		field.setAccessible(true);
		field.set(HN669PluginFactory.getInstance(), plugins);
		// Registered before setup so that QUSDK's bindService during init receives this service's
		// binder.
		bindFloatViewService();
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/** The system's part of QUSDK's bindService. */
	private void bindFloatViewService() {
		// The service is created but never started; onBind(null) supplies the binder that
		// Robolectric returns when the app binds the FloatViewService component.
		FloatViewService service = Robolectric.buildService(FloatViewService.class).create().get();
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, FloatViewService.class),
				service.onBind(null));
	}

	/** Started with both permissions held, and logged in by registering the given account. */
	private MainActivity loggedIn(String userName) throws Exception {
		// Holding both permissions up front lets init go ahead without the permission result that
		// permissionResultInitializesQUSDK covers.
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		MainActivity activity = startQIQU();
		activity.login(null);
		// With no saved user yet, the latest dialog is the one holding the username and password
		// fields and the register button.
		Dialog dialog = ShadowDialog.getLatestDialog();
		((TextView) dialog.findViewById(id("pj_login_username_editText"))).setText(userName);
		((TextView) dialog.findViewById(id("pj_login_password_editText"))).setText("secret1");
		dialog.findViewById(id("pj_btn_reg")).performClick();
		// The first onAuthResult line appears only once the registration has also logged the user
		// in.
		waitFor(activity, "onAuthResult: ", 1);
		return activity;
	}

	private static void waitFor(final MainActivity activity, final String message, final int times) throws Exception {
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				// Splitting on the quoted message with limit -1 keeps trailing empty pieces, so
				// there is always one more piece than occurrences; two occurrences give three
				// pieces, enough for times = 2. Pattern.quote keeps characters such as the final
				// dot of a message literal.
				return text(activity, "DemoMsg").split(java.util.regex.Pattern.quote(message), -1).length > times;
			}
		});
	}

	private static Intent nextStarted(final MainActivity activity) throws Exception {
		// getNextStartedActivity consumes the intent it returns, so the one-slot array carries the
		// found intent out of the callable instead of fetching it a second time.
		final Intent[] started = new Intent[1];
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				started[0] = shadowOf(activity).getNextStartedActivity();
				return started[0] != null;
			}
		});
		return started[0];
	}

	private WebView openPage(Intent intent) {
		// Builds the H5 page activity from the intent the SDK started; the returned WebView's last
		// loaded URL shows which page the SDK asked for.
		return (WebView) Robolectric.buildActivity(H5WebViewActivity.class, intent).setup().get().findViewById(id("pj_webview"));
	}

	private boolean floatViewShown() {
		// Any window in the shadow window manager that contains the float icon id counts as the
		// float view being shown.
		for (View view : ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE))).getViews()) {
			if (view.findViewById(id("pj_float_view_icon_imageView")) != null) {
				return true;
			}
		}
		return false;
	}

	/** Init asks for both permissions; a denied result gives 2, a granted one initializes QUSDK (1). */
	@Test
	public void permissionResultInitializesQUSDK() throws Exception {
		// Without granted permissions, setup leaves a pending permission request with code 10000
		// instead of initializing.
		MainActivity activity = startQIQU();
		ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
		assertEquals(10000, request.requestCode);
		assertEquals(Arrays.asList(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE),
				Arrays.asList(request.requestedPermissions));

		// One denied permission is enough to give result 2, and QUSDK's context is then not this
		// activity.
		activity.onRequestPermissionsResult(10000, request.requestedPermissions,
				new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
		assertTrue(text(activity, "DemoMsg").contains("onResult 2: init failed"));
		assertNotSame(activity, QUSDK.getContext());

		// Answering the same request again with both permissions granted initializes QUSDK with
		// the QIQU app key.
		activity.onRequestPermissionsResult(10000, request.requestedPermissions,
				new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
		assertTrue(text(activity, "DemoMsg").contains("onResult 1: init success"));
		assertEquals("qiquappkey1001", QUSDK.getAppKey());
		final String udid = QUSDK.getUDID();
		// The boot report under this UDID and the saved app name arrive after init returns, so
		// both are awaited before the name is checked.
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return server.qusdk.boots.containsKey(udid) && !PreferenceStore.of(app).get("app_name").isEmpty();
			}
		});
		assertEquals("应用1001", PreferenceStore.of(app).get("app_name"));
	}

	/** Register, a refused login, logout, then the saved-users dialog; each login gives 4, the user and auth. */
	@Test
	public void loginByRegisterThenBySavedUser() throws Exception {
		MainActivity activity = loggedIn("alice");
		assertTrue(text(activity, "DemoMsg").contains("onResult 4: login success"));
		assertTrue(text(activity, "DemoMsg").contains("\"userName\":\"alice\""));
		// The SDK user id given to HN669 must equal the uid the server assigned at registration.
		assertEquals(HN669SDK.getInstance().getSDKUserID(), server.qusdk.users.get("alice").get("uid").getAsString());
		assertEquals(Arrays.asList("alice"), SDKUtils.getUsers());
		assertTrue(QUSDK.getLogined() && floatViewShown());

		// Logout clears QUSDK's login and removes the float view.
		activity.logout(null);
		assertTrue(text(activity, "DemoMsg").contains("onLogout"));
		assertFalse(QUSDK.getLogined() || floatViewShown());

		// Once a user is saved, login opens LoginDialog, whose link leads to AccountDialog for
		// typing an account by hand.
		activity.login(null);
		Dialog saved = ShadowDialog.getLatestDialog();
		assertTrue(saved instanceof LoginDialog);
		saved.findViewById(id("xy_goto_login_dialog")).performClick();
		Dialog account = ShadowDialog.getLatestDialog();
		assertTrue(account instanceof AccountDialog);
		((TextView) account.findViewById(id("pj_login_username_editText"))).setText("alice");
		((TextView) account.findViewById(id("pj_login_password_editText"))).setText("wrong");
		// A wrong password gives result 5 and a toast, and the account stays saved, as the spinner
		// shows below.
		account.findViewById(id("pj_login_do_button")).performClick();
		waitFor(activity, "onResult 5: login failed", 1);
		assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast());
		account.dismiss();

		activity.login(null);
		saved = ShadowDialog.getLatestDialog();
		// The spinner preselects the saved account, so pressing login needs no typed password;
		// success is the second onAuthResult line and closes the dialog.
		assertEquals("alice", ((Spinner) saved.findViewById(id("xy_login_user_spinner"))).getSelectedItem());
		saved.findViewById(id("pj_login_do_button")).performClick();
		waitFor(activity, "onAuthResult: ", 2);
		assertTrue(QUSDK.getLogined() && floatViewShown());
		assertFalse(saved.isShowing());

		// Removing the last saved user leads to the account dialog.
		activity.logout(null);
		activity.login(null);
		saved = ShadowDialog.getLatestDialog();
		Spinner spinner = (Spinner) saved.findViewById(id("xy_login_user_spinner"));
		// Each drop-down row carries a close button; clicking it on row 0, the only saved user,
		// empties the saved list and switches to AccountDialog.
		spinner.getAdapter().getDropDownView(0, null, spinner).findViewById(id("xy_login_user_item_close")).performClick();
		assertTrue(SDKUtils.getUsers().isEmpty());
		assertTrue(ShadowDialog.getLatestDialog() instanceof AccountDialog);
	}

	/** Pay creates an unpaid order for the price in yuan; closing its page cancels (33), a finished payment gives 10. */
	@Test
	public void payCreatesAnUnpaidOrderAndItsPageTellsTheResult() throws Exception {
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		MainActivity activity = startQIQU();
		activity.login(null);
		// One-key register creates an account with a generated name, which the SDK keeps in
		// Consts.CUR_USERNAME and shows in a toast.
		ShadowDialog.getLatestDialog().findViewById(id("xy_btn_onekey_register")).performClick();
		waitFor(activity, "onAuthResult: ", 1);
		String userName = Consts.CUR_USERNAME;
		assertTrue(ShadowToast.getTextOfLatestToast().contains(userName));

		activity.pay(null);
		// pay starts the H5 page with url_type 1 and params of the form ?order_id=<id>, so the
		// order id is whatever follows that prefix.
		Intent page = nextStarted(activity);
		assertEquals(1, page.getIntExtra("url_type", 0));
		JsonObject order = server.qusdk.orders.get(page.getStringExtra("params").substring("?order_id=".length()));
		assertEquals(userName, order.get("username").getAsString());
		// The order exists on the server before any payment, holding the amount 6.0 and the status
		// unpaid.
		assertEquals("6.0", order.get("amount").getAsString());
		assertEquals("unpaid", order.get("status").getAsString());
		WebView webView = openPage(page);
		assertEquals("https://sdk.gamecenter.example/pay3/pay" + page.getStringExtra("params"),
				shadowOf(webView).getLastLoadedUrl());
		// Posting to the page URL returns the order's current state, which stays unpaid while the
		// page is merely open.
		assertTrue(HN669HttpUtils.httpPost(shadowOf(webView).getLastLoadedUrl(), new HashMap<String, String>())
				.contains("\"status\":\"unpaid\""));
		((View) webView.getParent()).findViewById(id("pj_btn_close")).performClick();
		// Closing the page without paying is reported as result 33.
		assertTrue(text(activity, "DemoMsg").contains("onResult 33: pay cancel"));

		activity.pay(null);
		webView = openPage(nextStarted(activity));
		// What a finished payment page does; the stand-in never pays.
		Object payPage = shadowOf(webView).getJavascriptInterface("XYSDK");
		java.lang.reflect.Method paySuccess = payPage.getClass().getMethod("paySuccess");
		// setAccessible lets the call through even when the interface's class is not public.
		paySuccess.setAccessible(true);
		paySuccess.invoke(payPage);
		assertTrue(text(activity, "DemoMsg").contains("onResult 10: pay success"));
		assertFalse(text(activity, "DemoMsg").contains("onResult 7"));

		// The game's onDestroy destroys QUSDK, which hides the float view and forgets the login.
		HN669SDK.getInstance().onDestroy();
		assertFalse(QUSDK.getLogined() || floatViewShown());
	}

	/** Account center, role data, float view on pause, switch account back to the saved-users dialog, pay logged out, exit. */
	@Test
	public void accountCenterRoleDataAndSwitchAccount() throws Exception {
		final MainActivity activity = loggedIn("bob");
		activity.showAccountCenter(null);
		Intent center = nextStarted(activity);
		String centerUrl = shadowOf(openPage(center)).getLastLoadedUrl();
		// The account center URL carries the token saved for bob, and posting to it returns his
		// profile.
		assertEquals("https://sdk.gamecenter.example/user/index?token=" + SDKUtils.getToken("bob"), centerUrl);
		assertTrue(HN669HttpUtils.httpPost(centerUrl, new HashMap<String, String>()).contains("\"username\":\"bob\""));

		activity.submitRoleData(null);
		// Role data reaches the server later than the call, so the test waits for a role under
		// bob; its name and level come from the demo activity.
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return server.qusdk.roles.containsKey("bob");
			}
		});
		assertEquals("玩家一", server.qusdk.roles.get("bob").get("role_name").getAsString());
		assertEquals("10", server.qusdk.roles.get("bob").get("role_level").getAsString());

		// The float view hides while the game is paused.
		HN669SDK.getInstance().onPause();
		assertFalse(floatViewShown());
		HN669SDK.getInstance().onResume();
		assertTrue(floatViewShown());

		activity.switchAccount(null);
		// Matching with newlines fixes the order: the logout is reported first, then the switch,
		// and afterwards the saved-users dialog is shown.
		assertTrue(text(activity, "DemoMsg").contains("onLogout\nonSwitchAccount\n"));
		assertFalse(QUSDK.getLogined());
		assertTrue(ShadowDialog.getLatestDialog() instanceof LoginDialog);

		// Logged out, pay is refused with 7 and prompts nothing; QUSDK's own login prompt keeps the game's listener.
		Dialog saved = ShadowDialog.getLatestDialog();
		activity.pay(null);
		waitFor(activity, "onResult 7: The sdk is not logined.", 1);
		assertSame(saved, ShadowDialog.getLatestDialog());
		// Calling QUSDK.doPay directly while logged out does open the login prompt, and logging in
		// from it still reaches the game's listener as a second onAuthResult.
		QUSDK.doPay("60元宝", 6, "", "", 1, null);
		ShadowDialog.getLatestDialog().findViewById(id("pj_login_do_button")).performClick();
		waitFor(activity, "onAuthResult: ", 2);

		// QIQU has no exit of its own: the game's screen closes itself.
		activity.exit(null);
		assertTrue(activity.isFinishing());
	}

	/** A saved UDID is kept only when 8-16 chars; the splash shows for its time, then tells its listener. */
	@Test
	public void udidKeptOnlyWhen8To16CharsAndSplashEnds() throws Exception {
		// QUSDK is initialized directly here rather than through the channel plugins; the float
		// view service is still bound so init can bind it.
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		bindFloatViewService();
		// Lengths 7, 8, 16 and 17 probe both ends of the range: the 7- and 17-char values are
		// replaced, while the 8- and 16-char values are kept.
		Object[][] cases = {{"1234567", false}, {"12345678", true}, {"0123456789abcdef", true}, {"0123456789abcdefg", false}};
		for (Object[] c : cases) {
			// Destroying first makes each initialize start fresh and read the stored udid again.
			QUSDK.destroy();
			PreferenceStore.of(activity).put("udid", (String) c[0]);
			QUSDK.initialize(activity, 1001, "k", false, false);
			assertEquals(c[1], c[0].equals(QUSDK.getUDID()));
			// Whatever was stored, the UDID in use has 8 to 16 chars and is written back, so a
			// replaced value overwrites the rejected one in the store.
			assertTrue(QUSDK.getUDID().length() >= 8 && QUSDK.getUDID().length() <= 16);
			assertEquals(QUSDK.getUDID(), PreferenceStore.of(activity).get("udid"));
		}

		QUSDK.destroy();
		final boolean[] completed = new boolean[1];
		// The listener is set before initialize; the only change from the calls above is the
		// fourth argument, true, which shows the splash.
		QUSDK.setSplashListener(new SplashListener() {
			public void onSplashComplete() {
				completed[0] = true;
			}
		});
		QUSDK.initialize(activity, 1001, "k", true, false);
		Dialog splash = ShadowDialog.getLatestDialog();
		assertTrue(splash.isShowing());
		// At 2900 ms the splash is still up; 200 ms later it has closed and told the listener, so
		// its delay lies between 2900 and 3100 ms.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
		assertTrue(splash.isShowing() && !completed[0]);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		assertFalse(splash.isShowing());
		assertTrue(completed[0]);
	}
}
