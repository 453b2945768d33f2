/*
 * Drives the payment screen end to end under Robolectric. Each test registers and logs in a new
 * user, calls WanSDK.pay for a 600-unit goods item and builds PaymentActivity from the intent that
 * call started. It then clicks a pay button and waits for the game's callback, which appends each
 * answer to answers as "code message" so assertions can compare the list in order. Alipay runs
 * through PayTask, replaced by ShadowPaidPayTask where a test needs other statuses. WeChat runs
 * through the plugin screen, whose result the test hands back with receiveResult, or through the
 * H5 page when the server's weixinPayType is "1".
 */
package com.quanelia.sdk.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.webkit.WebView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.pribetra.plugin.activity.WeChatNotityActivity;
import com.quanelia.sdk.WanSDK;
import com.quanelia.sdk.WanSDKCallback;
import com.google.gson.Gson;
import com.quanelia.sdk.core.http.WanSDKTest;
import com.quanelia.sdk.core.http.params.CreateOrderResponseParams.CreateOrderResponseData;
import com.quanelia.sdk.core.http.params.bean.Goods;
import com.quanelia.sdk.gui.activity.PaymentActivity;
import com.quanelia.sdk.gui.activity.WXH5PayActivity;
import com.quanelia.sdk.gui.assist.AlipayPayOperation;
import com.telvanix.klj.AppTestBase;
import com.telvanix.klj.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** The payment screen, from WanSDK.pay to the game's callback. */
public class PaymentTest extends AppTestBase {

	/** Test-only: Alipay answers with the status the test sets. */
	@Implements(PayTask.class)
	public static class ShadowPaidPayTask {
		/**
		 * Static because Robolectric creates the shadow, not the test; each test sets it before
		 * any pay call reads it.
		 */
		static String status;

		@Implementation
		protected String pay(String orderInfo, boolean isShowPayLoading) {
			// Builds the same result layout the PayTask class returns, with an empty memo and the
			// order string echoed as the result.
			return "resultStatus={" + status + "};memo={};result={" + orderInfo + "}";
		}
	}

	/**
	 * Static so it survives JUnit's new instance per test; each test registers a distinct name
	 * such as "pay_user_1", then "pay_user_2".
	 */
	private static int users;
	private String uid;
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Read by waitAnswers while the main looper runs, so answers that background work posts back
	 * show up between polls.
	 */
	private final List<String> answers = new ArrayList<String>();
	private final WanSDKCallback callback = new WanSDKCallback() {
		public void onWanSDKResponse(int code, String msg, String data) {
			answers.add(code + " " + msg);
		}

		public void onWanSDKException(Exception e) {
			answers.add(e.toString());
		}
	};

	@Before
	public void startGameLoggedIn() throws Exception {
		Robolectric.buildActivity(MainActivity.class).setup();
		shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		// The returned uid is matched against the server's order record in alipayAnswersUnpaid.
		uid = WanSDKTest.registerAndKeep("pay_user_" + (++users));
	}

	private PaymentActivity openPayment() {
		WanSDK.getInstance().pay(new Goods("60元宝", 600), callback);
		// pay only starts the screen; Robolectric records that intent, and building from it passes
		// the goods and order extras on as the system would.
		return Robolectric.buildActivity(PaymentActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
	}

	private void click(Activity activity, String id) {
		// Resolves the id by name at run time, so the test needs no R class from the SDK's
		// resources.
		activity.findViewById(activity.getResources().getIdentifier(id, "id", activity.getPackageName())).performClick();
	}

	/**
	 * waitUntil idles the main looper and sleeps 20 ms between polls, failing after 500 tries
	 * (about 10 s).
	 */
	private void waitAnswers(final int count) throws Exception {
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return answers.size() >= count;
			}
		});
	}

	/** The next activity started for a result (plain starts, such as the payment screen's own, are passed over). */
	private IntentForResult waitStartedForResult(final Activity activity) throws Exception {
		// A one-slot array, because the anonymous Callable can only capture final locals yet must
		// hand back what it found.
		final IntentForResult[] next = new IntentForResult[1];
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				do {
					next[0] = shadowOf(activity).getNextStartedActivityForResult();
				} while (next[0] != null && next[0].requestCode < 0);
				return next[0] != null;
			}
		});
		return next[0];
	}

	private void installWeixin() {
		PackageInfo weixin = new PackageInfo();
		weixin.packageName = "com.tencent.mm";
		// Makes the package manager report the WeChat package as installed; without it the WeChat
		// button shows the install hint instead of paying.
		shadowOf(app.getPackageManager()).installPackage(weixin);
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
	}

	/** Alipay: an order is made at the stand-in, PayTask answers unpaid, the game hears 2; the price shows in yuan. */
	@Test
	public void alipayAnswersUnpaid() throws Exception {
		PaymentActivity payment = openPayment();
		assertEquals("60元宝", text(payment, "activity_payment_goods_name"));
		// The price 600 is in hundredths: 600 / 100 shows as "6.00 元".
		assertEquals("6.00 元", text(payment, "activity_payment_goods_price"));
		click(payment, "activity_payment_alipay_pay");
		waitAnswers(1);
		// The default PayTask answers status 6001, which the screen maps to code 2.
		assertEquals("[2 支付已取消]", answers.toString());
		// The server records the order with this user's uid and the amount 600.
		assertTrue(server.wanSDK.orders.containsValue(uid + ",600,1,"));
		assertTrue(payment.isFinishing());
	}

	/** Alipay's status to the pay code: 9000 paid, 6001 cancelled, 8000 and 6004 unknown, others failed. */
	@Test
	@Config(shadows = ShadowPaidPayTask.class, instrumentedPackages = "com.alipay.sdk")
	public void alipayStatusesMapToPayCodes() throws Exception {
		// instrumentedPackages lets Robolectric rewrite the com.alipay.sdk classes, without which
		// the shadow's pay would never replace PayTask.pay.
		ShadowPaidPayTask.status = "9000";
		PaymentActivity payment = openPayment();
		click(payment, "activity_payment_alipay_pay");
		waitAnswers(1);
		String[] statuses = {"6001", "8000", "6004", "4000"};
		for (int i = 0; i < statuses.length; i++) {
			ShadowPaidPayTask.status = statuses[i];
			// Later statuses skip the screen and run AlipayPayOperation directly on the same
			// activity; answers keep growing, so the wait for the i-th status is i + 2 (the first
			// came from the click).
			new AlipayPayOperation(payment).execute("order");
			waitAnswers(i + 2);
		}
		// Traced in order: 9000 gives 1, 6001 gives 2, 8000 and 6004 both give 5, and 4000 falls
		// to 3.
		assertEquals("[1 支付成功, 2 支付已取消, 5 支付结果未知，请稍后查看, 5 支付结果未知，请稍后查看, 3 支付失败]",
				answers.toString());
	}

	/** WeChat through the pay plugin: without WeChat a hint; the plugin answers unpaid (2); a paid result gives 1. */
	@Test
	public void weixinPluginAnswersUnpaid() throws Exception {
		PaymentActivity payment = openPayment();
		click(payment, "activity_payment_weixin_pay");
		assertEquals("请先安装微信", ((TextView) ShadowDialog.getLatestDialog().findViewById(payment.getResources()
				.getIdentifier("dialog_confirm_message_tv", "id", payment.getPackageName()))).getText().toString());
		// The hint dialog leaves the screen open, so the same activity can be clicked again once
		// WeChat is installed.
		assertFalse(payment.isFinishing());

		installWeixin();
		click(payment, "activity_payment_weixin_pay");
		IntentForResult started = waitStartedForResult(payment);
		// 4128 is the request code PribetraPlugin.pay uses.
		assertEquals(4128, started.requestCode);
		// The pay string carries the price 600 after its "wxpay" prefix.
		assertTrue(started.intent.getStringExtra("payString").matches("wxpay600,\\w+,wo\\d+,30"));
		WeChatNotityActivity plugin = Robolectric.buildActivity(WeChatNotityActivity.class, started.intent).setup().get();
		// Building the plugin screen runs its onCreate, which sets result 4128 with respCode "00";
		// that result is then handed back to the payment screen as the system would.
		shadowOf(payment).receiveResult(started.intent, shadowOf(plugin).getResultCode(), shadowOf(plugin).getResultIntent());
		waitAnswers(1);
		assertEquals("2 支付已取消", answers.get(0));

		// A second order on a new screen; answers is not cleared, so this waits for two answers in
		// total.
		payment = openPayment();
		click(payment, "activity_payment_weixin_pay");
		started = waitStartedForResult(payment);
		// respCode "01" in place of the plugin's "00" makes the screen report code 1.
		shadowOf(payment).receiveResult(started.intent, 4128, new Intent().putExtra("respCode", "01"));
		waitAnswers(2);
		assertEquals("1 支付成功", answers.get(1));
	}

	/** WeChat through the H5 page: the page loads the order's URL; only this game's finishActivity counts as paid; a direct link without WeChat closes. */
	@Test
	public void weixinH5PageReportsPaid() throws Exception {
		// Makes the server pick the H5 page over the plugin for WeChat; the finally block puts it
		// back even when an assertion fails.
		server.wanSDK.weixinPayType = "1";
		try {
			installWeixin();
			PaymentActivity payment = openPayment();
			click(payment, "activity_payment_weixin_pay");
			IntentForResult started = waitStartedForResult(payment);
			assertEquals(WXH5PayActivity.class.getName(), started.intent.getComponent().getClassName());
			WXH5PayActivity page = Robolectric.buildActivity(WXH5PayActivity.class, started.intent).setup().get();
			WebView webView = (WebView) page.findViewById(page.getResources().getIdentifier("activity_weixin_h5pay_webview",
					"id", page.getPackageName()));
			assertTrue(shadowOf(webView).getLastLoadedUrl().startsWith("http://wansdk.server.example/h5/wxpay?order_no=WO"));

			Object js = shadowOf(webView).getJavascriptInterface("JSInterface");
			Method finishActivity = js.getClass().getMethod("finishActivity", String.class);
			// Makes invoke work even when the interface object's class is not public.
			finishActivity.setAccessible(true);
			// Code 9999 leaves the page open; only 1001 finishes it with a result the payment
			// screen reports as paid.
			finishActivity.invoke(js, "9999");
			assertFalse(page.isFinishing());
			finishActivity.invoke(js, "1001");
			assertTrue(page.isFinishing());
			shadowOf(payment).receiveResult(started.intent, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
			waitAnswers(1);
			assertEquals("[1 支付成功]", answers.toString());
		} finally {
			server.wanSDK.weixinPayType = "2";
		}

		// A direct WeChat link with no app to open it: a hint, and the page closes.
		shadowOf(app).checkActivities(true);
		// The extra holds order data with only pay_info set, which is what the page reads to
		// decide between loading a URL and opening a link.
		Intent link = new Intent(app, WXH5PayActivity.class).putExtra("weixinPay", new Gson().fromJson(
				"{\"pay_info\":\"weixin://wap/pay?prepayid=1\"}", CreateOrderResponseData.class));
		assertTrue(Robolectric.buildActivity(WXH5PayActivity.class, link).setup().get().isFinishing());
		assertEquals("无法打开微信", ShadowToast.getTextOfLatestToast());
	}

	/** Back on the payment screen cancels the payment. */
	@Test
	public void backCancelsThePayment() throws Exception {
		PaymentActivity payment = openPayment();
		// Back alone, with no pay button pressed, reports code 2 and finishes the screen.
		payment.onBackPressed();
		waitAnswers(1);
		assertEquals("[2 支付已取消]", answers.toString());
		assertTrue(payment.isFinishing());
	}
}
