/*
 * Exercises WanSDK's HTTP engine and the channel's init, role upload and logout through the demo
 * MainActivity, then checks WanSDK's singletons, started services and the test server's records.
 * registerAndKeep is the shared way into a logged-in state: it registers through HttpEngineApi,
 * waits for the parsed answer and saves the uid, and FloatWindowTest reuses it. Recorder turns
 * each handler callback into a string, so a test can compare the exact sequence of events that one
 * engine task produced.
 */
package com.quanelia.sdk.core.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.quanelia.sdk.WanSDK;
import com.quanelia.sdk.WanSDKCallback;
import com.quanelia.sdk.core.http.handler.AsyncResponseHandler;
import com.quanelia.sdk.core.http.handler.SimpleAsyncResponseHandler;
import com.quanelia.sdk.core.http.params.PostRequestParams;
import com.quanelia.sdk.core.http.params.RegisterRequestParams;
import com.quanelia.sdk.core.http.params.RegisterResponseParams;
import com.quanelia.sdk.core.http.params.bean.RoleInfo;
import com.quanelia.sdk.core.system.DeviceInfo;
import com.quanelia.sdk.gui.service.FloatWindowService;
import com.telvanix.klj.AppTestBase;
import com.telvanix.klj.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.Callable;

public class WanSDKTest extends AppTestBase {

	private MainActivity activity;

	private MainActivity startGame() {
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		return activity;
	}

	/** Registers an account at the stand-in and keeps it as the logged-in user, as the login screens do. */
	public static String registerAndKeep(String name) throws Exception {
		// The success callback fills the one-slot array, and waiting on it makes this method block
		// until the server answers.
		final RegisterResponseParams[] answer = new RegisterResponseParams[1];
		HttpEngineApi.getInstance().register(name, "pw123", new SimpleAsyncResponseHandler<RegisterResponseParams>(
				RegisterResponseParams.class) {
			@Override
			public void onAsyncResponseSuccess(int taskId, RegisterResponseParams result) {
				answer[0] = result;
			}
		});
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return answer[0] != null;
			}
		});
		String uid = answer[0].getData().getId();
		// Saving the uid is the step that leaves the user logged in for later WanSDK calls such as
		// the role upload.
		HttpEngineApi.getInstance().getEngineDao().saveUserUID(uid);
		return uid;
	}

	/** Records what a request's handler hears. */
	static class Recorder extends AsyncResponseHandler {
		final List<String> events = new ArrayList<String>();

		public void onAsyncSendRequest(int taskId) {
			events.add("send");
		}

		public void onAsyncResponseSuccess(int taskId, String response) {
			events.add("success " + response);
		}

		public void onAsyncCancel(int taskId) {
			events.add("cancel");
		}

		public void onAsyncException(int taskId, Exception e) {
			events.add("exception " + e.getMessage());
		}

		public void onAsyncNetworkException(int taskId, Exception e) {
			events.add("network");
		}
	}

	/** Destroy before init is harmless; the game's start reports to HN669's analytics and the HN51SY channel inits WanSDK; its result reaches the game. */
	@Test
	public void channelInitStartsWanSDK() throws Exception {
		// The count is taken before the game starts, so a larger total later proves that this
		// start was reported.
		final int reports = startReports();
		WanSDK.getInstance().destroy();
		startGame();
		assertTrue(text(activity, "DemoMsg").contains("onResult 1: init success"));
		assertEquals("1001", WanSDK.getInstance().getGameId());
		assertEquals(51, HttpEngineApi.getInstance().configuration.getChannelId());
		// Init starts FloatWindowService with isAutoControl true; FloatWindowTest builds its
		// service from this same intent.
		Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(FloatWindowService.class.getName(), service.getComponent().getClassName());
		assertTrue(service.getBooleanExtra("isAutoControl", false));
		// The exit image path and the start report both arrive after init, so they are awaited
		// together.
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return HttpEngineApi.getInstance().getEngineDao().readExitAppInfo().endsWith("/img/exit_1001.png")
						&& startReports() > reports;
			}
		});
	}

	/** How many starts HN669's analytics agent has reported to the stand-in. */
	private int startReports() {
		int count = 0;
		// Sums the per-key start counts that the server keeps.
		for (int reports : server.startReports.values()) {
			count += reports;
		}
		return count;
	}

	/** The game's role data reaches WanSDK's server for the logged-in user; logged out, it is refused with 4. */
	@Test
	public void submitRoleDataUploadsRoleInfo() throws Exception {
		startGame();
		final List<String> answers = new ArrayList<String>();
		WanSDKCallback callback = new WanSDKCallback() {
			public void onWanSDKResponse(int code, String msg, String data) {
				answers.add(code + " " + msg);
			}

			public void onWanSDKException(Exception e) {
				answers.add(e.toString());
			}
		};
		// A default RoleInfo sent before any login is refused with code 4 at once, which is why
		// answers already holds it on the next line.
		WanSDK.getInstance().uploadRoleInfo(new RoleInfo(), callback);
		assertEquals("4 用户还没有登录", answers.get(0));

		final String uid = registerAndKeep("role_user");
		activity.submitRoleData(null);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return server.wanSDK.roles.containsKey(uid);
			}
		});
		// The server keeps each role as one comma-joined string of the fields the demo submits.
		assertEquals("10001,玩家一,10,1,一区", server.wanSDK.roles.get(uid));
	}

	/** Logout closes the float window, ends the session at the server and tells the game. */
	@Test
	public void logoutEndsTheSession() throws Exception {
		startGame();
		final String uid = registerAndKeep("logout_user");
		// Clearing the earlier started services makes the next one the intent that logout sends.
		shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
		activity.logout(null);
		assertTrue(text(activity, "DemoMsg").contains("onLogout"));
		assertFalse(WanSDK.getInstance().isLoggedIn());
		// That intent carries flag false, which closes the window; the default true makes a
		// missing extra fail the assertion.
		assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getBooleanExtra("flag", true));
		// The uid's ticket disappears from the server only once the request that ends the session
		// has completed.
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return !server.wanSDK.tickets.containsKey(uid);
			}
		});
	}

	/** The engine's rules: a cancelled task, a non-200 answer, no network, the signed params, and the CPU name. */
	@Test
	public void engineReportsEachOutcome() throws Exception {
		startGame();
		PostRequestParams params = PostRequestParams.createRequestParams(new RegisterRequestParams("sig_user", "pw", "1001", 51));

		Recorder cancelled = new Recorder();
		HttpEngineTask task = HttpEngineTask.createHttpPostEngineTask("http://wansdk.server.example/api", params,
				cancelled.getResponseHanderInterface());
		// Cancelling before run makes the task report send and then cancel, with no response.
		task.cancel();
		task.run();
		final Recorder missing = new Recorder();
		HttpEngineApi.getInstance().cancel(-1);
		// The server does not serve this path, so its non-200 answer reaches the handler as an
		// exception after send.
		HttpEngineTask.createHttpPostEngineTask("http://wansdk.server.example/nothing", params,
				missing.getResponseHanderInterface()).run();
		// With the network marked off, the task reports network right after send instead of
		// posting.
		setNetworkConnected(false);
		Recorder offline = new Recorder();
		HttpEngineTask.createHttpPostEngineTask("http://wansdk.server.example/api", params,
				offline.getResponseHanderInterface()).run();
		setNetworkConnected(true);
		// Only the missing-page task is awaited; the cancelled and offline tasks are checked
		// without waiting, so their reports are complete once run returns.
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return missing.events.size() == 2;
			}
		});
		assertEquals("[send, cancel]", cancelled.events.toString());
		assertTrue(missing.events.get(1).startsWith("exception "));
		assertEquals("[send, network]", offline.events.toString());

		// The signed string is accepted as built with code 1, while changing the user name after
		// signing gives code -2.
		String signed = PostRequestParams.createRequestParams(new RegisterRequestParams("signed_user", "pw", "1001", 51))
				.toParamsString();
		assertTrue(post(signed).contains("\"code\":1"));
		assertTrue(post(signed.replace("signed_user", "other_user")).contains("\"code\":-2"));

		// The login's device info names the CPU, never the "processor : 0" index line.
		assertFalse(DeviceInfo.getCpuName().matches("\\d*"));
	}

	private static String post(String body) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL("http://wansdk.server.example/api").openConnection();
		conn.setDoOutput(true);
		OutputStream out = conn.getOutputStream();
		out.write(body.getBytes("UTF-8"));
		out.close();
		InputStream in = conn.getInputStream();
		// The \A delimiter matches only at the start of input, so Scanner returns the whole
		// response as one token.
		return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
	}
}
