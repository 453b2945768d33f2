/*
 * Drives the game's demo screen through a login that passes from the game's button through the
 * HN51SY channel to WanSDK's screens, checking the results the game shows in its DemoMsg text. The
 * test steps from one activity to the next by taking each intent the app starts, and uses
 * waitUntil to wait on asynchronous answers. The inherited server object supplies the account and
 * ticket records the assertions compare against.
 */
package com.hn669.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;

import com.hn669.sdk.verify.HN669Token;
import com.quanelia.sdk.WanSDK;
import com.quanelia.sdk.gui.activity.BindPhoneActivity;
import com.quanelia.sdk.gui.activity.LoginActivity;
import com.quanelia.sdk.gui.activity.RegisterActivity;
import com.telvanix.klj.AppTestBase;
import com.telvanix.klj.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class HN51SYLoginTest extends AppTestBase {

	private static android.view.View view(Activity activity, String id) {
		return activity.findViewById(activity.getResources().getIdentifier(id, "id", activity.getPackageName()));
	}

	/**
	 * Pops the next intent the app started and builds that activity, so calls must follow the
	 * order in which screens open.
	 */
	private static <T extends Activity> T next(Class<T> type) {
		return Robolectric.buildActivity(type, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity())
				.setup().get();
	}

	/**
	 * The game's login button opens WanSDK's login screen through HN51SY; closing it is result 6. A new
	 * player registers and skips binding a phone (WanSDK's 4, a login to HN51SY): result 4, the login JSON,
	 * auth at HN669 and the token. Switch account logs out and opens the login screen again;
	 * a wrong password there is result 5.
	 */
	@Test
	public void loginThroughTheChannelIsAuthenticatedAndSwitchOpensLoginAgain() throws Exception {
		final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		view(main, "button_login").performClick();
		view(next(LoginActivity.class), "activity_login_finish_btn").performClick();
		waitUntil(() -> text(main, "DemoMsg").contains("onResult 6: 取消登录"));

		view(main, "button_login").performClick();
		LoginActivity login = next(LoginActivity.class);
		view(login, "activity_login_register_btn").performClick();
		RegisterActivity register = next(RegisterActivity.class);
		((EditText) view(register, "activity_register_user_account")).setText("player1");
		((EditText) view(register, "activity_register_user_password")).setText("pw123");
		view(register, "activity_register_sumbit_btn").performClick();
		// Registration must finish first, so that the intent popped next belongs to the
		// phone-binding screen.
		waitUntil(register::isFinishing);
		next(BindPhoneActivity.class).onBackPressed();
		final HN669SDK sdk = HN669SDK.getInstance();
		// A non-null SDK user ID is the sign that the login has passed through to HN669.
		waitUntil(() -> sdk.getSDKUserID() != null);

		String uid = server.wanSDK.accountsByName.get("player1").uid;
		HN669Token token = sdk.getHN669Token();
		assertEquals(uid, sdk.getSDKUserID());
		assertTrue(text(main, "DemoMsg").contains("onResult 4: 暂不绑定手机\nonLoginResult: {\"uid\":\"" + uid + "\""));
		assertTrue(text(main, "DemoMsg").contains("onAuthResult: " + token.getUserId() + " " + token.getToken()));

		view(main, "button_userlost").performClick();
		assertTrue(text(main, "DemoMsg").endsWith("onSwitchAccount\n"));
		assertFalse(WanSDK.getInstance().isLoggedIn());
		// The server has taken the logout once the uid's ticket is gone.
		waitUntil(() -> !server.wanSDK.tickets.containsKey(uid));
		LoginActivity relogin = next(LoginActivity.class);
		// The login screen opened by the switch comes back filled with the last account name.
		assertEquals("player1", text(relogin, "activity_login_account_et"));
		((EditText) view(relogin, "activity_login_password_et")).setText("wrong");
		view(relogin, "activity_login_submit_btn").performClick();
		waitUntil(() -> text(main, "DemoMsg").endsWith("onResult 5: 密码错误\n"));
	}
}
