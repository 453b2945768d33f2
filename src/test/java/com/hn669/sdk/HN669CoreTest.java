/*
 * Checks HN669SDK's core against the app as Robolectric starts it. The tests cover how application
 * events reach listeners named in meta-data, what the config getters return, how a channel login
 * is authenticated and turned into orders, and how the game activity's events reach registered
 * callbacks. Asynchronous steps are awaited with waitUntil, and results are read from the DemoMsg
 * text or from the server's order records.
 */
package com.hn669.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;

import com.hn669.sdk.base.IHN669ActivityCallback;
import com.hn669.sdk.verify.HN669Order;
import com.hn669.sdk.verify.HN669Proxy;
import com.telvanix.klj.AppTestBase;
import com.telvanix.klj.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

public class HN669CoreTest extends AppTestBase {

	/** The Application hands its start to HN669SDK, which builds the listeners the meta-data names. */
	@Test
	public void appStartLoadsConfigAndCallsNamedListeners() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		HN669SDK sdk = HN669SDK.getInstance();
		// The Application Robolectric made is the one the SDK keeps, and the app id is 1001.
		assertSame(app, sdk.getApplication());
		assertEquals(1001, sdk.getAppID());
		assertNotNull(sdk.getMetaData());

		Bundle metaData = new Bundle();
		// The proxy list holds a name relative to the package, an empty entry and a class that
		// does not exist. The expected calls below, each listed twice, fit one listener from this
		// list and one from HN669_Game_Application, with the other two entries adding none.
		metaData.putString("HN669_APPLICATION_PROXY_NAME", ".HN669TestAppListener,,com.example.Missing");
		metaData.putString("HN669_Game_Application", "com.hn669.sdk.HN669TestAppListener");
		// Replaces the package's meta-data so onAppAttachBaseContext reads these names instead of
		// the shipped ones.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = metaData;
		// The recorded calls are static and shared, so they are cleared before this run.
		HN669TestAppListener.calls.clear();
		sdk.onAppAttachBaseContext(app, app.getBaseContext());
		app.onCreate();
		app.onConfigurationChanged(new Configuration());
		app.onTerminate();
		assertEquals(Arrays.asList("attach", "attach", "create", "create", "configuration", "configuration",
				"terminate", "terminate"), HN669TestAppListener.calls);
	}

	/** The config getters read the shipped params; the auth URL falls back to the trimmed server URL. */
	@Test
	public void configGettersReadTheShippedParams() {
		HN669SDK sdk = HN669SDK.getInstance();
		assertEquals("hn669appkey1001", sdk.getAppKey());
		assertEquals(51, sdk.getCurrChannel());
		assertEquals(0, sdk.getSubChannel());
		assertEquals("1.0.0", sdk.getSDKVersionCode());
		assertEquals("http://hn669.server.example/api", sdk.getHN669ServerURL());
		assertEquals("http://hn669.server.example/api", sdk.getAuthURL());
		assertEquals("http://hn669.server.example/api/analytics/start", sdk.getAnalyticsURL());
		assertEquals("", sdk.getPayPrivateKey());
		assertTrue(sdk.isAuth());
		assertTrue(sdk.isGetOrder());
		assertTrue(sdk.isUseHN669Analytics());
		assertFalse(sdk.isSDKShowSplash());
	}

	/** A channel's login result is authenticated, then an order is made for that user. */
	@Test
	public void loginResultIsAuthenticatedThenAnOrderIsMade() throws Exception {
		final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		final HN669SDK sdk = HN669SDK.getInstance();

		// Text that is not a login result fails auth and leaves the user ID unset.
		sdk.onLoginResult("not a login result");
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return text(activity, "DemoMsg").contains("onAuthResult: failed");
			}
		});
		assertNull(sdk.getSDKUserID());

		sdk.onLoginResult("{\"uid\":\"u42\",\"userName\":\"alice\"}");
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return sdk.getSDKUserID() != null;
			}
		});
		assertTrue(text(activity, "DemoMsg").contains("onLoginResult: {\"uid\":\"u42\""));
		assertEquals("u42", sdk.getSDKUserID());
		// The userName from the login JSON becomes the token's channel user name.
		assertEquals("alice", sdk.getHN669Token().getChannelUserName());
		assertTrue(text(activity, "DemoMsg").contains("onAuthResult: " + sdk.getHN669Token().getUserId() + " " + sdk.getHN669Token().getToken()));

		HN669PayParams pay = new HN669PayParams();
		pay.setProductId("1");
		pay.setProductName("60元宝");
		pay.setPrice(6);
		pay.setServerId("1");
		pay.setExtension("game-1");
		HN669Order order = HN669Proxy.getOrder(pay);
		assertNotNull(order);
		// An order's id is also its extension, and the server keeps it mapped to the game's
		// extension game-1.
		assertEquals(order.getOrder(), order.getExtension());
		assertEquals("game-1", server.hn669Orders.get(order.getOrder()));
		// Two orders for the same params get different ids.
		assertTrue(!order.getOrder().equals(HN669Proxy.getOrder(pay).getOrder()));

		pay.setPrice(0);
		// With a price of 0, no order is made.
		assertNull(HN669Proxy.getOrder(pay));
	}

	/** The game Activity's lifecycle and results reach the registered activity callbacks. */
	@Test
	public void activityLifecycleReachesCallbacks() {
		final List<String> calls = new ArrayList<String>();
		IHN669ActivityCallback callback = (IHN669ActivityCallback) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class[] {IHN669ActivityCallback.class}, new InvocationHandler() {
					public Object invoke(Object proxy, Method method, Object[] args) {
						if (method.getDeclaringClass() == Object.class) {
							// Object methods are answered without being recorded. equals compares
							// identity, so registering the same proxy twice can be recognised.
							return method.getName().equals("equals") ? proxy == args[0] : 0;
						}
						// Records each method name, adding the first argument for onRequest
						// methods, so request 7 is recorded as onRequestPermissionResult7.
						calls.add(method.getName() + (method.getName().startsWith("onRequest") ? args[0] : ""));
						return null;
					}
				});
		HN669SDK.getInstance().setActivityCallback(callback);
		// The callback is registered twice, yet the expected list has each event once, so a
		// repeated registration adds no second callback.
		HN669SDK.getInstance().setActivityCallback(callback);
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		// Drives pause, stop, restart and resume, which are recorded as onPause, onStop,
		// onRestart, onStart and onResume.
		controller.pause().stop().restart().resume();
		MainActivity activity = controller.get();
		Intent request = new Intent("com.example.PICK");
		activity.startActivityForResult(request, 3);
		// Delivers a result for the request with code 3, which the callback sees as
		// onActivityResult.
		shadowOf(activity).receiveResult(request, 0, new Intent());
		activity.onRequestPermissionsResult(7, new String[] {"p"}, new int[] {PackageManager.PERMISSION_GRANTED});
		controller.newIntent(new Intent());
		controller.configurationChange(new Configuration());
		activity.onBackPressed();
		assertEquals(Arrays.asList("onCreate", "onStart", "onResume", "onPause", "onStop", "onRestart", "onStart",
				"onResume", "onActivityResult", "onRequestPermissionResult7", "onNewIntent",
				"onConfigurationChanged", "onBackPressed"), calls);
	}
}
