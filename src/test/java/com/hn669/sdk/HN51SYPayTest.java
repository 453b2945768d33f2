/*
 * Checks pay and exit as the demo game's buttons call them on the HN51SY channel, reading outcomes
 * from the DemoMsg text. Pay is tried three times, first with no user, then with the HN669 user
 * added, then with the WanSDK user added, until the payment screen opens with the goods the HN669
 * order names. Exit is checked for both buttons of its dialog, after waiting for the exit info the
 * dialog draws its image from.
 */
package com.hn669.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.widget.ImageView;

import com.quanelia.sdk.core.http.HttpEngineApi;
import com.quanelia.sdk.core.http.WanSDKTest;
import com.quanelia.sdk.core.http.params.bean.Goods;
import com.quanelia.sdk.gui.activity.PaymentActivity;
import com.quanelia.sdk.gui.assist.CallbackObservable;
import com.quanelia.sdk.gui.assist.Constant;
import com.telvanix.klj.AppTestBase;
import com.telvanix.klj.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.concurrent.Callable;

/** The HN51SY channel's pay and exit, from the game's buttons. */
public class HN51SYPayTest extends AppTestBase {

	private MainActivity activity;

	/**
	 * DemoMsg keeps every earlier line, so contains matches a message from any point in the test,
	 * not only the last one.
	 */
	private void waitShown(final String text) throws Exception {
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return text(activity, "DemoMsg").contains(text);
			}
		});
	}

	private int id(String name) {
		return activity.getResources().getIdentifier(name, "id", activity.getPackageName());
	}

	/** Pay needs the HN669 user (else 11) and the WanSDK user (else 7); then the pay screen opens with the HN669 order, back gives 33. */
	@Test
	public void payFromTheGameOpensThePaymentScreen() throws Exception {
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		activity.pay(null);
		waitShown("onResult 11: get order failed");

		// Feeds a login result directly rather than through the login screens, as the first
		// condition for pay.
		HN669SDK.getInstance().onLoginResult("{\"uid\":\"c1_pay\"}");
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return HN669SDK.getInstance().getSDKUserID() != null;
			}
		});
		activity.pay(null);
		waitShown("onResult 7: 用户还没有登录");

		WanSDKTest.registerAndKeep("c1_pay_user");
		activity.pay(null);
		// peek leaves the intent in place, so the getNextStartedActivity below still receives it.
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null;
			}
		});
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(PaymentActivity.class.getName(), intent.getComponent().getClassName());
		Goods goods = intent.getParcelableExtra("goods");
		assertEquals(600, goods.getGoodsPrice());
		// The goods' extra data is the HN669 order id, which the server has recorded against the
		// game's own order.
		assertEquals("game-order-1", server.hn669Orders.get(goods.getExtraData()));
		PaymentActivity payment = Robolectric.buildActivity(PaymentActivity.class, intent).setup().get();
		payment.onBackPressed();
		waitShown("onResult 33: 支付已取消");

		// The pay screen's other outcomes reach the game as HN51SY maps them.
		CallbackObservable.getInstance().callResponseResult(Constant.CallType.CALL_PAY, 1, "paid", null);
		CallbackObservable.getInstance().callResponseResult(Constant.CallType.CALL_PAY, 5, "unknown", null);
		CallbackObservable.getInstance().callResponseResult(Constant.CallType.CALL_PAY, 3, "failed", null);
		waitShown("onResult 10: paid\nonResult 34: unknown\nonResult 11: failed");
	}

	/**
	 * HN51SY has no account center, which the game's screen shows. Exit shows the image the exit info named, loaded
	 * from the server; cancel closes the dialog, confirm ends the game's activity.
	 */
	@Test
	public void exitShowsTheSavedImage() throws Exception {
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		activity.showAccountCenter(null);
		assertTrue(text(activity, "DemoMsg").endsWith("showAccountCenter: not supported\n"));
		// The exit dialog takes its image from the saved exit info, so the test waits until that
		// info has been loaded.
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return !HttpEngineApi.getInstance().getEngineDao().readExitAppInfo().isEmpty();
			}
		});

		activity.exit(null);
		final Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // Picasso's batch delay
				return ((ImageView) dialog.findViewById(id("dialog_exitapp_content_img"))).getDrawable() != null;
			}
		});
		Drawable image = ((ImageView) dialog.findViewById(id("dialog_exitapp_content_img"))).getDrawable();
		// The cast to BitmapDrawable and the width of 240 check for a decoded image, not just any
		// drawable.
		assertEquals(240, ((BitmapDrawable) image).getBitmap().getWidth());
		dialog.findViewById(id("dialog_exitapp_cancel_btn")).performClick();
		assertFalse(dialog.isShowing());
		// Cancel closes only the dialog; the game keeps running.
		assertFalse(activity.isFinishing());

		activity.exit(null);
		// A second exit makes a new dialog, which getLatestDialog now returns.
		ShadowDialog.getLatestDialog().findViewById(id("dialog_exitapp_confim_btn")).performClick();
		assertTrue(activity.isFinishing());
	}
}
