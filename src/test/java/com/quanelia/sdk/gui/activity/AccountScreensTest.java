/*
 * Exercises WanSDK's account screens the way a player reaches them: the game's main activity
 * starts, WanSDK.login opens LoginActivity, and each further screen is built by next() from the
 * intent the previous one started. Every login callback answer is appended to answers as "code
 * message [data]", and dialog() reads the text of the confirm dialog shown last. Checks that need
 * no server show their dialog at once, while server answers arrive on background work, so those
 * steps use waitUntil. phoneLine decides whether a verification code can be filled in from the
 * device's line, and the tests compare codes, phones and passwords with the server's own maps.
 */
package com.quanelia.sdk.gui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.quanelia.sdk.WanSDK;
import com.quanelia.sdk.WanSDKCallback;
import com.quanelia.sdk.core.http.HttpEngineApi;
import com.quanelia.sdk.utils.ResUtils;
import com.telvanix.klj.AppTestBase;
import com.telvanix.klj.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** WanSDK's account screens, each opened from its real start, against the stand-in server. */
public class AccountScreensTest extends AppTestBase {

	/**
	 * An 11-digit number that passes the bind screen's format check, where "12345" fails it.
	 */
	private static final String PHONE = "13800138000";
	/** What WanSDK's login callback hears: "code message [data]". */
	private final List<String> answers = new ArrayList<String>();
	/**
	 * Kept so the forgotten-password test can take the login screen through stop and restart after
	 * the reset.
	 */
	private ActivityController<LoginActivity> loginController;
	/** The intent of the screen next() opened last. */
	private Intent started;

	/** The game starts (its channel inits WanSDK), then WanSDK opens its login screen. */
	private LoginActivity openLogin() {
		Robolectric.buildActivity(MainActivity.class).setup();
		WanSDK.getInstance().login(new WanSDKCallback() {
			public void onWanSDKResponse(int code, String message, String data) {
				// Data is appended only when present, so a refusal reads "3 账号不存在" while a login
				// reads "1 登录成功 {json}".
				answers.add(code + " " + message + (data == null ? "" : " " + data));
			}

			public void onWanSDKException(Exception e) {
				answers.add(e.toString());
			}
		});
		started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// setup runs create, start and resume, so the screen's onCreate work, such as its
		// permission request, has already happened.
		loginController = Robolectric.buildActivity(LoginActivity.class, started).setup();
		return loginController.get();
	}

	/** Builds the screen that was started next, as the system would. */
	private <T extends Activity> T next(Class<T> type) {
		// getNextStartedActivity pops the oldest recorded start, so calls must follow the order
		// screens were opened; started is kept for receiveResult.
		started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(type.getName(), started.getComponent().getClassName());
		return Robolectric.buildActivity(type, started).setup().get();
	}

	private static View view(Activity activity, String id) {
		return activity.findViewById(ResUtils.getViewIdentifier(activity, id));
	}

	private static void type(Activity activity, String id, String text) {
		((EditText) view(activity, id)).setText(text);
	}

	private static void click(Activity activity, String id) {
		view(activity, id).performClick();
	}

	/** The message of the confirm dialog shown last. */
	private static String dialog() {
		// The latest dialog, so a message left from an earlier step reads as current until a new
		// dialog appears.
		Dialog dialog = ShadowDialog.getLatestDialog();
		return ((TextView) dialog.findViewById(ResUtils.getViewIdentifier(dialog.getContext(), "dialog_confirm_message_tv")))
				.getText().toString();
	}

	private static void confirmDialog() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(ResUtils.getViewIdentifier(dialog.getContext(), "dialog_confirm_btn")).performClick();
	}

	private Callable<Boolean> answered(final int count) {
		// Evaluated on each poll, so it sees answers added by callbacks run while the main looper
		// idles.
		return () -> answers.size() >= count;
	}

	/** The player allowed the phone state (or, with no number, denied it), and the device's line has the number. */
	private static void phoneLine(String number) {
		if (number != null) {
			// Only a real number grants the permission; null leaves it denied, and the telephony
			// shadow then reports both no permission and no line number.
			shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		}
		shadowOf((TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE))
				.setReadPhoneStatePermission(number != null);
		shadowOf((TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE))
				.setLine1Number(number);
	}

	private String loginJson(String name) {
		String uid = server.wanSDK.accountsByName.get(name).uid;
		// Builds the JSON the success callback is expected to carry, from the uid and ticket the
		// server holds for that name.
		return "{\"uid\":\"" + uid + "\",\"ticket\":\"" + server.wanSDK.tickets.get(uid) + "\",\"expires_in\":7200}";
	}

	/** The login screen checks its input, passes the server's refusal on, and back reports cancel (2). */
	@Test
	public void loginScreenChecksInputAndBackCancels() throws Exception {
		LoginActivity login = openLogin();
		click(login, "activity_login_submit_btn");
		// Shown with no waiting, so the empty-account check runs before any request is made.
		assertEquals("请输入账号", dialog());
		click(login, "activity_login_switch_btn");
		assertTrue(AppBaseActivity.isPasswordVisableType((EditText) view(login, "activity_login_password_et")));

		type(login, "activity_login_account_et", "nobody");
		type(login, "activity_login_password_et", "pw123");
		click(login, "activity_login_submit_btn");
		waitUntil(answered(1));
		// The server's refusal reaches the callback as code 3 and is also shown in a dialog, while
		// the screen stays open.
		assertEquals("3 账号不存在", answers.get(0));
		assertEquals("账号不存在", dialog());
		assertFalse(login.isFinishing());

		login.onBackPressed();
		waitUntil(answered(2));
		assertEquals("2 取消登录", answers.get(1));
		assertTrue(login.isFinishing());
	}

	/** Register from the login screen; its popups open bind phone (code counts down), then the tip. */
	@Test
	public void registerThenBindPhoneThenTip() throws Exception {
		LoginActivity login = openLogin();
		click(login, "activity_login_register_btn");
		RegisterActivity register = next(RegisterActivity.class);
		click(register, "activity_register_sumbit_btn");
		assertEquals("请输入账号", dialog());
		type(register, "activity_register_user_account", "newbie");
		type(register, "activity_register_user_password", "pw123");
		click(register, "activity_register_sumbit_btn");
		waitUntil(register::isFinishing);
		// Hands RESULT_OK back with the register intent, and the login screen then finishes and
		// opens bind phone.
		shadowOf(login).receiveResult(started, Activity.RESULT_OK, null);
		assertTrue(login.isFinishing());

		BindPhoneActivity bind = next(BindPhoneActivity.class);
		type(bind, "activity_bindphone_number_et", "12345");
		click(bind, "activity_bindphone_send_verify_btn");
		assertEquals("手机号格式不正确", dialog());
		phoneLine(PHONE);
		type(bind, "activity_bindphone_number_et", PHONE);
		click(bind, "activity_bindphone_send_verify_btn");
		final EditText code = (EditText) view(bind, "activity_bindphone_verify_code_et");
		// With the permission and line set, the screen fills in the code the server sent for that
		// phone.
		waitUntil(() -> code.length() > 0);
		String sent = server.wanSDK.codesByPhone.get(PHONE);
		assertEquals(sent, code.getText().toString());
		// Either 60 or 59, depending on whether one tick of the countdown has already run.
		assertTrue(text(bind, "activity_bindphone_send_verify_btn").matches("(60|59)秒后重发"));
		assertFalse(view(bind, "activity_bindphone_send_verify_btn").isClickable());
		// Advances the main looper's clock past the 60 s countdown, after which the button's label
		// and clickability are restored.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
		assertEquals("获取验证码", text(bind, "activity_bindphone_send_verify_btn"));
		assertTrue(view(bind, "activity_bindphone_send_verify_btn").isClickable());

		// Appending a digit makes the code differ from the one sent, so the server refuses it and
		// the screen stays open.
		code.setText(sent + "1");
		click(bind, "activity_bindphone_submit_btn");
		waitUntil(() -> "验证码错误".equals(dialog()));
		assertFalse(bind.isFinishing());
		code.setText(sent);
		click(bind, "activity_bindphone_submit_btn");
		waitUntil(bind::isFinishing);
		assertEquals(PHONE, server.wanSDK.accountsByName.get("newbie").phone);

		TipActivity tip = next(TipActivity.class);
		assertEquals("公告", text(tip, "activity_tip_title_tv"));
		assertEquals("newbie，欢迎来到游戏", text(tip, "activity_tip_message_tv"));
		assertEquals(View.GONE, view(tip, "activity_tip_content_img").getVisibility());
		// The login callback fires only when the tip is confirmed, not when registering or binding
		// ends.
		assertTrue(answers.isEmpty());
		click(tip, "activity_tip_confirm_btn");
		waitUntil(answered(1));
		assertEquals("1 登录成功 " + loginJson("newbie"), answers.get(0));
		assertTrue(tip.isFinishing());
	}

	/** Forgot password sends the code to the bound phone (filled in only with the phone state) and sets the new one; login then succeeds. */
	@Test
	public void forgetPasswordSetsANewPasswordThenLoginSucceeds() throws Exception {
		LoginActivity login = openLogin();
		// Registers without the screens, then sets the phone directly on the server's record so
		// the code has a bound phone to go to.
		HttpEngineApi.getInstance().register("forgetful", "pw123", null);
		waitUntil(() -> server.wanSDK.accountsByName.containsKey("forgetful"));
		server.wanSDK.accountsByName.get("forgetful").phone = PHONE;

		type(login, "activity_login_account_et", "forgetful");
		click(login, "activity_login_forget_password_btn");
		ForgetPasswordActivity forget = next(ForgetPasswordActivity.class);
		// The account typed on the login screen is carried over to the forgotten-password screen.
		assertEquals("forgetful", text(forget, "activity_forgetpassword_account_et"));
		type(forget, "activity_forgetpassword_account_et", "");
		click(forget, "activity_forgetpassword_send_verifycode_btn");
		assertEquals("请输入账号", dialog());
		type(forget, "activity_forgetpassword_account_et", "forgetful");
		final EditText code = (EditText) view(forget, "activity_forgetpassword_verifycode_et");
		// Without the phone state the code is sent, but the device's line can't be read to fill it in.
		phoneLine(null);
		click(forget, "activity_forgetpassword_send_verifycode_btn");
		waitUntil(() -> server.wanSDK.codesByPhone.containsKey(PHONE));
		// Waiting for a condition cannot show that the field stays empty, so this gives the
		// background answer time to post before the main looper runs it.
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, code.length());
		phoneLine(PHONE);
		click(forget, "activity_forgetpassword_send_verifycode_btn");
		waitUntil(() -> code.getText().toString().equals(server.wanSDK.codesByPhone.get(PHONE)));
		String sent = code.getText().toString();
		type(forget, "activity_forgetpassword_password_et", "newpw1");

		code.setText(sent + "1");
		click(forget, "activity_forgetpassword_submit_btn");
		waitUntil(() -> "验证码错误".equals(dialog()));
		code.setText(sent);
		click(forget, "activity_forgetpassword_submit_btn");
		waitUntil(() -> "密码修改成功".equals(dialog()));
		confirmDialog();
		assertTrue(forget.isFinishing());
		assertEquals("newpw1", server.wanSDK.accountsByName.get("forgetful").password);

		// Taking the login screen through stop and restart makes it refill its fields, showing the
		// new password on return.
		loginController.pause().stop().restart().resume();
		assertEquals("newpw1", text(login, "activity_login_password_et"));
		click(login, "activity_login_submit_btn");
		waitUntil(answered(1));
		assertEquals("1 登录成功 " + loginJson("forgetful"), answers.get(0));
		assertTrue(login.isFinishing());
	}

	/** After the phone-state answer, EmptyActivity asks for the float window permission when it is missing. */
	@Test
	public void phoneStateAnswerOpensFloatWindowPrompt() throws Exception {
		LoginActivity login = openLogin();
		// Opening the login screen already asks for the phone state.
		assertEquals(Manifest.permission.READ_PHONE_STATE, shadowOf(login).getLastRequestedPermission().requestedPermissions[0]);
		String[] asked = {Manifest.permission.READ_PHONE_STATE};
		// A denial still moves on to EmptyActivity, which prompts while overlays are not allowed.
		login.onRequestPermissionsResult(0, asked, new int[] {PackageManager.PERMISSION_DENIED});
		EmptyActivity empty = next(EmptyActivity.class);
		assertEquals("请允许显示悬浮窗", dialog());
		confirmDialog();
		assertTrue(empty.isFinishing());
		// Confirming finishes EmptyActivity and opens the system overlay settings screen.
		assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(empty).getNextStartedActivity().getAction());

		ShadowSettings.setCanDrawOverlays(true);
		login.onRequestPermissionsResult(0, asked, new int[] {PackageManager.PERMISSION_GRANTED});
		// Once overlays are allowed, EmptyActivity finishes at once after the answer.
		assertTrue(next(EmptyActivity.class).isFinishing());
	}
}
