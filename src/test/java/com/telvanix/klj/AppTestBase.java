package com.telvanix.klj;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import stubs.StandInServer;

/** Starts the stand-in server, marks the network connected, and drops the SDKs' singletons after each test. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	/** Singletons whose static field holds state the next test's app must not see. */
	private static final String[][] SINGLETONS = {
			{"com.hn669.sdk.HN669SDK", "instance"}, {"com.hn669.sdk.base.HN669PluginFactory", "instance"},
			{"com.hn669.sdk.plugin.HN669User", "instance"}, {"com.hn669.sdk.plugin.HN669Pay", "instance"},
			{"com.pribetra.plugin.utils.IdentifierProvider", "cachedValue"},
			{"com.hn669.sdk.HN51SYSDK", "instance"}, {"com.quanelia.sdk.WanSDK", "instance"},
			{"com.quanelia.sdk.core.http.HttpEngineApi", "instance"},
			{"com.quanelia.sdk.gui.assist.CallbackObservable", "instance"},
			{"com.squareup.picasso.Picasso", "singleton"},
			{"android.support.v4.content.LocalBroadcastManager", "mInstance"}};

	protected StandInServer server;

	@Before
	public void startHost() throws Exception {
		server = StandInServer.start();
		setNetworkConnected(true);
	}

	@After
	public void resetSingletons() throws Exception {
		for (String[] singleton : SINGLETONS) {
			try {
				Field field = Class.forName(singleton[0]).getDeclaredField(singleton[1]);
				field.setAccessible(true);
				field.set(null, null);
			} catch (ClassNotFoundException e) {
				// that SDK is not built yet
			}
		}
	}

	protected static void setNetworkConnected(boolean connected) {
		ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(manager).setActiveNetworkInfo(connected ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
	}

	/** The text of the activity's view with this id name, such as the game's "DemoMsg". */
	protected static String text(Activity activity, String id) {
		return ((TextView) activity.findViewById(activity.getResources().getIdentifier(id, "id", activity.getPackageName())))
				.getText().toString();
	}

	/** Runs the main looper until the condition holds, while background requests finish. */
	protected static void waitUntil(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			Thread.sleep(20);
		}
		fail("timed out waiting");
	}
}
