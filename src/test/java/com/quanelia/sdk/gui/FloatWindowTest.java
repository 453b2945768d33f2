/*
 * Tests WanSDK's floating window and extension bar under Robolectric. Each test first calls
 * startGameLoggedIn, which builds the game, creates FloatWindowService from the intent init
 * started, and registers a fresh user. After that, every show or hide intent the SDK sends must be
 * handed to the service with deliverToService, since nothing routes started services. floatWindows
 * reads the shadow window manager to see which FloatWindowView instances are attached. The static
 * users counter gives every registration a new name.
 */
package com.quanelia.sdk.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.pribetra.plugin.activity.WeChatNotityActivity;
import com.quanelia.sdk.WanSDK;
import com.quanelia.sdk.core.http.HttpEngineApi;
import com.quanelia.sdk.core.http.WanSDKTest;
import com.quanelia.sdk.core.http.params.LoginResponseParams;
import com.quanelia.sdk.gui.activity.FloatExtensionBarActivity;
import com.quanelia.sdk.gui.activity.PaymentActivity;
import com.quanelia.sdk.gui.service.FloatWindowService;
import com.quanelia.sdk.gui.view.FloatWindowView;
import com.telvanix.klj.AppTestBase;
import com.telvanix.klj.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** The float window and its extension bar. */
public class FloatWindowTest extends AppTestBase {

	private static int users;
	private final Application app = RuntimeEnvironment.getApplication();
	private ActivityController<MainActivity> game;
	private FloatWindowService service;

	/** Starts the game, runs the float window service as the system would, and keeps a new user logged in. */
	private String startGameLoggedIn() throws Exception {
		game = Robolectric.buildActivity(MainActivity.class).setup();
		// Built from the intent init started, so the service sees the isAutoControl extra that
		// init set.
		service = Robolectric.buildService(FloatWindowService.class, shadowOf(app).getNextStartedService()).create()
				.startCommand(0, 0).get();
		return WanSDKTest.registerAndKeep("float_user_" + (++users));
	}

	/** Hands the service the next intent the SDK sent it. */
	private void deliverToService() {
		// Takes the next started service intent and runs it on the existing service, in the order
		// the SDK sent it.
		service.onStartCommand(shadowOf(app).getNextStartedService(), 0, 1);
	}

	private List<FloatWindowView> floatWindows() {
		// Only FloatWindowView instances count; other attached windows are ignored.
		ShadowWindowManagerImpl windowManager = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
		List<FloatWindowView> windows = new ArrayList<FloatWindowView>();
		for (View view : windowManager.getViews()) {
			if (view instanceof FloatWindowView) {
				windows.add((FloatWindowView) view);
			}
		}
		return windows;
	}

	private static int res(Context context, String name, String type) {
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}

	private static void idleFor(long millis) {
		// Advances the main looper's clock and runs every delayed post due in that span, such as
		// the window's edge and fade timers.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** Shown after a login answer while the float permission is held; closed by logout. */
	@Test
	public void windowOpensAfterLoginAndClosesOnLogout() throws Exception {
		startGameLoggedIn();
		// Overlay permission must be held before the login answer arrives, because the window
		// opens only while it is held.
		ShadowSettings.setCanDrawOverlays(true);
		// any SDK screen's request handler does what the login screen's does
		PaymentActivity screen = Robolectric.buildActivity(PaymentActivity.class).setup().get();
		// The name repeats the one just registered, so the login matches that account.
		HttpEngineApi.getInstance().login("float_user_" + users, "pw123", screen.requestCallbackHandler(LoginResponseParams.class));
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				// The login answer arrives later; peeking leaves the service intent in place for
				// deliverToService to take.
				return shadowOf(app).peekNextStartedService() != null;
			}
		});
		deliverToService();
		assertEquals(1, floatWindows().size());

		// Logout sends another intent, which removes the window once it is delivered.
		game.get().logout(null);
		deliverToService();
		assertTrue(floatWindows().isEmpty());
	}

	/** Auto control: shown while the game's one activity is in front, hidden while another SDK screen is up or the game is in the background. */
	@Test
	public void autoControlCountsActivities() throws Exception {
		startGameLoggedIn();
		// Taking the game through the background and back to the front makes auto control show the
		// window, with no deliverToService needed.
		game.pause().stop().restart().start().resume();
		assertEquals(1, floatWindows().size());

		// Another SDK screen in front hides the window, and destroying that screen shows it again.
		ActivityController<PaymentActivity> payment = Robolectric.buildActivity(PaymentActivity.class).setup();
		assertTrue(floatWindows().isEmpty());
		payment.pause().stop().destroy();
		assertEquals(1, floatWindows().size());
		// WeChatNotityActivity coming up leaves the window shown.
		Robolectric.buildActivity(WeChatNotityActivity.class).setup();
		assertEquals(1, floatWindows().size());

		// With the game stopped, no activity is in front, so the window is removed.
		game.pause().stop();
		assertTrue(floatWindows().isEmpty());
	}

	/** An overlay window (O and later refuse TYPE_PHONE); rests at an edge, is dragged and snaps to the nearer side; a click wakes it, the next opens the extension bar. */
	@Test
	public void windowDragsSnapsAndOpensTheBar() throws Exception {
		startGameLoggedIn();
		// openWindow only sends an intent; the window appears once that intent is delivered.
		WanSDK.getInstance().openWindow();
		deliverToService();
		FloatWindowView window = floatWindows().get(0);
		ImageView icon = (ImageView) window.findViewById(res(app, "customview_float_window_icon", "id"));
		WindowManager.LayoutParams params = (WindowManager.LayoutParams) window.getLayoutParams();
		assertEquals(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, params.type);
		// After 5000 ms at rest, the icon switches to the left-edge drawable.
		idleFor(5000);
		assertEquals(res(app, "wan_icon_float_window_left", "drawable"), shadowOf(icon.getDrawable()).getCreatedFromResId());

		// Touching the window wakes the icon back to its full drawable.
		window.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 100, 0));
		assertEquals(res(app, "wan_icon_float_window", "drawable"), shadowOf(icon.getDrawable()).getCreatedFromResId());
		idleFor(150);
		// Dragging to x = 250 centres the window under the finger, so params.x becomes 250 minus
		// half the measured width.
		window.dispatchTouchEvent(MotionEvent.obtain(0, 200, MotionEvent.ACTION_MOVE, 250, 200, 0));
		assertEquals(250 - window.getMeasuredWidth() / 2, params.x);
		// Releasing the window snaps it to the right side, with x equal to the larger of the
		// screen's width and height.
		window.dispatchTouchEvent(MotionEvent.obtain(0, 300, MotionEvent.ACTION_UP, 250, 200, 0));
		DisplayMetrics screen = new DisplayMetrics();
		((WindowManager) app.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(screen);
		assertEquals(Math.max(screen.widthPixels, screen.heightPixels), params.x);
		idleFor(5000);
		assertEquals(res(app, "wan_icon_float_window_right", "drawable"), shadowOf(icon.getDrawable()).getCreatedFromResId());
		// After 5000 ms at rest the right-edge drawable is shown, and 3000 ms more fade the window
		// to alpha 0.9.
		idleFor(3000);
		assertEquals(0.9f, window.getAlpha(), 0.001f);

		// The first click only wakes the window and starts nothing; the second click opens
		// FloatExtensionBarActivity.
		window.performClick();
		assertNull(shadowOf(app).getNextStartedActivity());
		window.performClick();
		assertEquals(FloatExtensionBarActivity.class.getName(),
				shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}

	/** The four tabs load their signed pages, a followed link can be gone back from, and the bar closes by its own button and by the home key. */
	@Test
	public void extensionBarTabsLoadSignedPagesAndClose() throws Exception {
		String uid = startGameLoggedIn();
		FloatExtensionBarActivity bar = Robolectric.buildActivity(FloatExtensionBarActivity.class).setup().get();
		// Idling runs the work the bar posted during creation before any tab is clicked.
		shadowOf(Looper.getMainLooper()).idle();
		// Each pair holds a tab's id suffix and the service value that tab's URL must carry.
		String[][] tabs = {{"me", "user"}, {"strategy", "strategy"}, {"customservice", "customService"}, {"gifts", "gifts"}};
		for (String[] tab : tabs) {
			bar.findViewById(res(bar, "activity_extendsionbar_divider_" + tab[0], "id")).performClick();
			for (String[] other : tabs) {
				// Rows are compared by identity, so exactly one tab, the one just clicked, must be
				// selected.
				assertEquals(other == tab, bar.findViewById(res(bar, "activity_extendsionbar_divider_" + other[0], "id")).isSelected());
			}
			WebView page = (WebView) bar.findViewById(res(bar, "activity_extendsionbar_content_webview", "id"));
			// The URL must carry a 32-hex-digit sign, a request time, game id 1001 and the
			// logged-in uid; on failure the message shows the actual URL.
			assertTrue(shadowOf(page).getLastLoadedUrl(), shadowOf(page).getLastLoadedUrl().matches("http://wansdk\\.server\\.example/h5/float\\?service="
					+ tab[1] + "&sign=[0-9a-f]{32}&request_time=\\d+&game_id=1001&uid=" + uid));
		}

		// the pages "load" as a WebView would: each enters the history, then the client hears it finished
		WebView page = (WebView) bar.findViewById(res(bar, "activity_extendsionbar_content_webview", "id"));
		String giftsUrl = shadowOf(page).getLastLoadedUrl();
		String link = "http://wansdk.server.example/h5/float/gift/1";
		View goBack = bar.findViewById(res(bar, "activity_extendsionbar_content_goback", "id"));
		WebViewClient client = shadowOf(page).getWebViewClient();
		// Robolectric's WebView loads nothing, so history entries are pushed by hand and
		// onPageFinished is called as a real WebView would call it.
		shadowOf(page).pushEntryToHistory(giftsUrl);
		client.onPageFinished(page, giftsUrl);
		// With a single history entry, the go-back button stays hidden.
		assertEquals(View.GONE, goBack.getVisibility());
		client.shouldOverrideUrlLoading(page, link);
		shadowOf(page).pushEntryToHistory(link);
		client.onPageFinished(page, link);
		// Following the link adds a second history entry, so the go-back button shows.
		assertEquals(View.VISIBLE, goBack.getVisibility());
		goBack.performClick();
		client.onPageFinished(page, giftsUrl);
		// Going back and finishing the gifts page again restores its URL and hides the button.
		assertEquals(giftsUrl, page.getUrl());
		assertEquals(View.GONE, goBack.getVisibility());

		((ViewGroup) bar.findViewById(android.R.id.content)).getChildAt(0).performClick();
		// Clicking the bar's content root, its own close area, finishes the activity within 500 ms
		// of idling.
		idleFor(500);
		assertTrue(bar.isFinishing());

		Activity second = Robolectric.buildActivity(FloatExtensionBarActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		// An ACTION_CLOSE_SYSTEM_DIALOGS broadcast with reason homekey, as the system sends for
		// the home key, finishes a newly opened bar as well.
		app.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
		idleFor(500);
		assertTrue(second.isFinishing());
	}
}
