/*
 * Central singleton that the host Application and Activity drive through lifecycle calls, and that
 * plugins report back into. onAppAttachBaseContext must run first: it loads plugin info, the SDK
 * params and meta-data, then builds application listeners by reflection from class names in the
 * meta-data. init later stores the Activity and initialises each plugin. Plugin results flow
 * through onResult, onLoginResult and the related methods to every registered IHN669SDKListener. A
 * login result may trigger a server auth request whose outcome sets the user id and token, and
 * Activity lifecycle events are passed on to registered IHN669ActivityCallback objects.
 */
package com.hn669.sdk;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.multidex.MultiDex;
import android.text.TextUtils;

import com.hn669.sdk.analytics.HN669Agent;
import com.hn669.sdk.base.HN669PluginFactory;
import com.hn669.sdk.base.IHN669ActivityCallback;
import com.hn669.sdk.base.IHN669SDKListener;
import com.hn669.sdk.http.handler.AsyncResponseHandler;
import com.hn669.sdk.log.Log;
import com.hn669.sdk.plugin.HN669Analytics;
import com.hn669.sdk.plugin.HN669Download;
import com.hn669.sdk.plugin.HN669Pay;
import com.hn669.sdk.plugin.HN669Push;
import com.hn669.sdk.plugin.HN669Share;
import com.hn669.sdk.plugin.HN669User;
import com.hn669.sdk.utils.DialogUtils;
import com.hn669.sdk.verify.HN669Proxy;
import com.hn669.sdk.verify.HN669Token;

import java.util.ArrayList;
import java.util.List;

/**
 * HN669SDK<br>
 * 所有对于SDK的操作入口，封装统一的API，以便于简化游戏的开发工作。
 * 
 */
public class HN669SDK {
	private static HN669SDK instance;
	/**
	 * Prefixed to meta-data class names that begin with a dot, so ".Foo" becomes
	 * "com.hn669.sdk.Foo".
	 */
	private static final String DEFAULT_PKG_NAME = "com.hn669.sdk";
	/**
	 * Meta-data key holding a comma-separated list of application listener class names.
	 */
	private static final String APP_PROXY_NAME = "HN669_APPLICATION_PROXY_NAME";
	/**
	 * Meta-data key holding one more application listener class, added after the proxy list.
	 */
	private static final String APP_GAME_NAME = "HN669_Game_Application";
	public static HN669SDK getInstance() {
		if (instance == null) {
			instance = new HN669SDK();
		}
		return instance;
	}

	private Application application;
	private Activity context;
	private Bundle metaData;
	private HN669SDKParams developInfo;
	/**
	 * Set only by a successful auth result. It stays null until then, and onLogout here does not
	 * clear it.
	 */
	private String sdkUserID = null;
	private HN669Token tokenData = null;

	/**
	 * Bound to the main looper at construction, so runOnMainThread can post to it from any thread.
	 */
	private Handler mainThreadHandler = new Handler(Looper.getMainLooper());

	private List<IHN669ApplicationListener> applicationListeners;
	private List<IHN669ActivityCallback> activityCallbacks;
	private List<IHN669SDKListener> listeners;

	/**
	 * Auth request callback that shows a progress dialog while the request runs and passes the
	 * parsed response to onAuthResult. Dialog work goes through a main-looper Handler so that
	 * callbacks on any thread can drive it.
	 */
	class AuthTaskCallback extends AsyncResponseHandler implements Handler.Callback {
		private static final int MSG_SHOW_PROGRESSBAR = 0;
		private static final int MSG_DISMISS_PROGRESSBAR = 1;
		private final Handler mHandler;
		private final Dialog dialog;

		public AuthTaskCallback() {
			mHandler = new Handler(Looper.getMainLooper(), this);
			// Built from the current Activity, so init or setContext must have set it before any
			// auth task starts.
			dialog = DialogUtils.createProgressBar(HN669SDK.this.getContext(), "正在鉴权···");
		}

		@Override
		public boolean handleMessage(Message message) {
			switch (message.what) {
			case MSG_SHOW_PROGRESSBAR:
				dialog.show();
				break;
			case MSG_DISMISS_PROGRESSBAR:
				dialog.dismiss();
				break;
			default:
				break;
			}
			return true;
		}

		@Override
		public void onAsyncCancel(int taskId) {
			Log.d("HN669SDK", "AuthTaskCallback ---> onAsyncCancel ");
			sendDismissProgressbarMessage();
			// Cancel and exception both parse a null response, so listeners still get an
			// onAuthResult call whatever the outcome.
			HN669SDK.this.onAuthResult(HN669Proxy.parseAuthResult(null));
		}

		@Override
		public void onAsyncException(int taskId, Exception e) {
			Log.d("HN669SDK", "AuthTaskCallback ---> onAsyncException ");
			sendDismissProgressbarMessage();
			HN669SDK.this.onAuthResult(HN669Proxy.parseAuthResult(null));
		}

		@Override
		public void onAsyncResponseSuccess(int taskId, String res) {
			sendDismissProgressbarMessage();
			HN669SDK.this.onAuthResult(HN669Proxy.parseAuthResult(res));
		}

		@Override
		public void onAsyncSendRequest(int taskId) {
			sendShowProgressbarMessage();
		}

		void sendDismissProgressbarMessage() {
			// Clearing both pending messages first means a queued show can't reopen the dialog
			// after it has been dismissed.
			mHandler.removeMessages(MSG_SHOW_PROGRESSBAR);
			mHandler.removeMessages(MSG_DISMISS_PROGRESSBAR);
			mHandler.sendEmptyMessage(MSG_DISMISS_PROGRESSBAR);
		}

		void sendShowProgressbarMessage() {
			mHandler.removeMessages(MSG_SHOW_PROGRESSBAR);
			mHandler.removeMessages(MSG_DISMISS_PROGRESSBAR);
			// The dialog appears only if the request is still running after 800 ms; a dismiss
			// before then removes the queued show, so quick responses never flash it.
			mHandler.sendEmptyMessageDelayed(MSG_SHOW_PROGRESSBAR, 800);
		}
	}

	private HN669SDK() {
		// All three lists are created here and never reassigned, so the null checks in the
		// lifecycle methods always pass.
		this.listeners = new ArrayList<IHN669SDKListener>();
		this.activityCallbacks = new ArrayList<IHN669ActivityCallback>(1);
		this.applicationListeners = new ArrayList<IHN669ApplicationListener>(2);
	}

	private IHN669ApplicationListener newApplicationInstance(Application application, String applicationClassName) {
		IHN669ApplicationListener listener = null;
		// Returns null for a null or empty name, or when loading or instantiating the class fails;
		// callers add only non-null results.
		if (applicationClassName != null && !HN669SDKTools.isNullOrEmpty(applicationClassName)) {
			if (applicationClassName.startsWith(".")) {
				applicationClassName = DEFAULT_PKG_NAME + applicationClassName;
			}
			try {
				// The named class needs an accessible no-argument constructor.
				listener = (IHN669ApplicationListener) Class.forName(applicationClassName).newInstance();
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			} catch (InstantiationException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}
		return listener;
	}

	private void onAuthResult(HN669Token authResult) {
		// Only a successful result updates the stored user id and token. A failed one leaves
		// earlier values in place but is still sent to every listener.
		if (authResult.isSuccess()) {
			sdkUserID = authResult.getChannelUserID();
			tokenData = authResult;
		}
		for (IHN669SDKListener listener : listeners) {
			listener.onAuthResult(authResult);
		}
	}

	private void startAuthTask(String loginResult) {
		Log.d("HN669SDK", "HN669SDK start Auth Task.");
		HN669Proxy.auth(loginResult, new AuthTaskCallback());
	}

	/**
	 * Returns null only before params are loaded. Otherwise an explicit HN669_ANALYTICS_URL wins,
	 * or else the trimmed server URL, which is empty when unset.
	 */
	public String getAnalyticsURL() {
		if (developInfo != null) {
			if (developInfo.contains("HN669_ANALYTICS_URL")) {
				return developInfo.getString("HN669_ANALYTICS_URL");
			} else {
				String url = getHN669ServerURL();
				return HN669SDKTools.isNullOrEmpty(url) ? "" : url;
			}
		} else {
			return null;
		}
	}
	
	public int getAppID() {
		if (developInfo != null && developInfo.contains("HN669_APPID")) {
			return developInfo.getInt("HN669_APPID");
		}
		return 0;
	}

	public String getAppKey() {
		if (developInfo != null && developInfo.contains("HN669_APPKEY")) {
			return developInfo.getString("HN669_APPKEY");
		}
		return "";
	}

	public Application getApplication() {
		return application;
	}

	/**
	 * Uses the same fallback as getAnalyticsURL; isAuth needs this to be non-empty, so a
	 * configured server URL alone enables auth.
	 */
	public String getAuthURL() {
		if (developInfo == null) {
			return null;
		} else if (developInfo.contains("HN669_AUTH_URL")) {
			return developInfo.getString("HN669_AUTH_URL");
		} else {
			String url = getHN669ServerURL();
			return HN669SDKTools.isNullOrEmpty(url) ? "" : url;
		}
	}

	public Activity getContext() {
		return context;
	}

	public int getCurrChannel() {
		if (developInfo != null && developInfo.contains("HN669_Channel")) {
			return developInfo.getInt("HN669_Channel");
		}
		return 0;
	}

	/**
	 * Trailing slashes are stripped, so "host/api//" becomes "host/api"; a missing or empty value
	 * gives "".
	 */
	public String getHN669ServerURL() {
		if (developInfo != null && developInfo.contains("HN669SERVER_URL")) {
			String url = developInfo.getString("HN669SERVER_URL");
			if (HN669SDKTools.isNullOrEmpty(url)) {
				return "";
			}
			while (url.endsWith("/")) {
				url = url.substring(0, url.length() - 1);
			}
			return url;
		} else {
			return "";
		}
	}

	public HN669Token getHN669Token() {
		return tokenData;
	}

	public Bundle getMetaData() {
		return metaData;
	}

	/**
	 * Unlike the auth URL there is no server-URL fallback, so isGetOrder is true only when
	 * HN669_ORDER_URL is set and non-empty.
	 */
	public String getOrderURL() {
		if (developInfo == null) {
			return null;
		} else if (developInfo.contains("HN669_ORDER_URL")) {
			return developInfo.getString("HN669_ORDER_URL");
		} else {
			return "";
		}
	}

	public String getPayPrivateKey() {
		if (developInfo != null && developInfo.contains("HN669_PAY_PRIVATEKEY")) {
			return developInfo.getString("HN669_PAY_PRIVATEKEY");
		} else {
			return "";
		}
	}

	public HN669SDKParams getSDKParams() {
		return developInfo;
	}

	public String getSDKUserID() {
		return sdkUserID;
	}

	public String getSDKVersionCode() {
		if (developInfo != null && developInfo.contains("HN669_SDK_VERSION_CODE")) {
			return developInfo.getString("HN669_SDK_VERSION_CODE");
		} else {
			return "";
		}
	}

	public int getSubChannel() {
		if (developInfo != null && developInfo.contains("HN669_Sub_Channel")) {
			return developInfo.getInt("HN669_Sub_Channel");
		}
		return 0;
	}

	/**
	 * 初始化SDK<br>
	 * 
	 * @param context
	 *            需要初始化SDK的主Activity
	 */
	public void init(final Activity context) {
		// Stores the Activity first so getContext already returns it while plugins initialise. An
		// exception in one plugin's init is caught and skips the plugins after it.
		this.context = context;
		try {
			// The analytics agent starts only when HN669_ANALYTICS equals "true" ignoring case, so
			// "TRUE" also counts.
			if (isUseHN669Analytics()) {
				HN669Agent.getInstance().init(context);
			}
			HN669Push.getInstance().init();
			HN669User.getInstance().init();
			HN669Pay.getInstance().init();
			HN669Share.getInstance().init();
			HN669Analytics.getInstance().init();
			HN669Download.getInstance().init();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public boolean isAuth() {
		return !HN669SDKTools.isNullOrEmpty(getAuthURL());
	}

	public boolean isGetOrder() {
		return !HN669SDKTools.isNullOrEmpty(getOrderURL());
	}

	public boolean isSDKShowSplash() {
		if (developInfo != null && developInfo.contains("HN669_SDK_SHOW_SPLASH")) {
			return "true".equalsIgnoreCase(developInfo.getString("HN669_SDK_SHOW_SPLASH"));
		} else {
			return false;
		}
	}

	public boolean isUseHN669Analytics() {
		if (developInfo != null && developInfo.contains("HN669_ANALYTICS")) {
			return "true".equalsIgnoreCase(developInfo.getString("HN669_ANALYTICS"));
		} else {
			return false;
		}
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (activityCallbacks != null) {
			for (IHN669ActivityCallback callback : activityCallbacks) {
				callback.onActivityResult(requestCode, resultCode, data);
			}
		}
	}

	/**
	 * Must be the first entry point: it installs MultiDex and logging, then loads the params and
	 * meta-data that the getters and init depend on. The listener list is cleared first so a
	 * repeat call does not add duplicates.
	 */
	public void onAppAttachBaseContext(Application application, Context baseContext) {
		this.application = application;
		MultiDex.install(baseContext);
		Log.init(baseContext);
		applicationListeners.clear();
		HN669PluginFactory.getInstance().loadPluginInfo(baseContext);
		this.developInfo = HN669PluginFactory.getInstance().getSDKParams(baseContext);
		this.metaData = HN669PluginFactory.getInstance().getMetaData(baseContext);
		if (metaData.containsKey(APP_PROXY_NAME)) {
			// Empty entries, as in "A,,B", are skipped. Each class is tried in list order, and
			// only those built successfully are kept.
			String names[] = metaData.getString(APP_PROXY_NAME).split(",");
			IHN669ApplicationListener applicationListener = null;
			for (String applicationClassName : names) {
				if (!TextUtils.isEmpty(applicationClassName)) {
					Log.d("HN669SDK", "add a new application listener:" + applicationClassName);
					applicationListener = newApplicationInstance(application, applicationClassName);
					if (applicationListener != null) {
						applicationListeners.add(applicationListener);
					}
				}
			}
		}
		if (metaData.containsKey(APP_GAME_NAME)) {
			String applicationClassName = metaData.getString(APP_GAME_NAME);
			IHN669ApplicationListener applicationListener = newApplicationInstance(application, applicationClassName);
			if (applicationListener != null) {
				Log.e("HN669SDK", "add a game application listener:" + applicationClassName);
				applicationListeners.add(applicationListener);
			}
		}
		// Proxy-list listeners get onProxyAttachBaseContext before the game listener because of
		// the order in which they were added.
		for (IHN669ApplicationListener applicationListener : applicationListeners) {
			applicationListener.onProxyAttachBaseContext(baseContext);
		}
	}

	public void onAppConfigurationChanged(Application application, Configuration configuration) {
		for (IHN669ApplicationListener applicationListener : applicationListeners) {
			applicationListener.onProxyConfigurationChanged(configuration);
		}
	}

	/**
	 * Uses the listener list built in onAppAttachBaseContext; if that never ran, no listeners are
	 * called.
	 */
	public void onAppCreate(Application application) {
		this.application = application;
		for (IHN669ApplicationListener applicationListener : applicationListeners) {
			applicationListener.onProxyCreate();
		}
	}

	public void onBackPressed() {
		if (activityCallbacks != null) {
			for (IHN669ActivityCallback callback : activityCallbacks) {
				callback.onBackPressed();
			}
		}
	}

	public void onConfigurationChanged(Configuration newConfig) {
		if (activityCallbacks != null) {
			for (IHN669ActivityCallback callback : activityCallbacks) {
				callback.onConfigurationChanged(newConfig);
			}
		}
	}

	public void onCreate() {
		if (activityCallbacks != null) {
			for (IHN669ActivityCallback callback : activityCallbacks) {
				callback.onCreate();
			}
		}
	}

	public void onDestroy() {
		if (activityCallbacks != null) {
			for (IHN669ActivityCallback callback : activityCallbacks) {
				callback.onDestroy();
			}
		}
	}

	/**
	 * Listeners see the raw login result before auth starts; the auth outcome arrives later
	 * through onAuthResult.
	 */
	public void onLoginResult(String loginResult) {
		for (IHN669SDKListener listener : listeners) {
			listener.onLoginResult(loginResult);
		}
		if (isAuth()) {
			startAuthTask(loginResult);
		}
	}

	public void onLogout() {
		for (IHN669SDKListener listener : listeners) {
			listener.onLogout();
		}
	}

	public void onNewIntent(Intent intent) {
		if (activityCallbacks != null) {
			for (IHN669ActivityCallback callback : activityCallbacks) {
				callback.onNewIntent(intent);
			}
		}
	}

	public void onPause() {
		if (activityCallbacks != null) {
			for (IHN669ActivityCallback callback : activityCallbacks) {
				callback.onPause();
			}
		}
	}

	public void onProductQueryResult(List<HN669ProductQueryResult> products) {
		for (IHN669SDKListener listener : listeners) {
			listener.onProductQueryResult(products);
		}
	}

	public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
		if (activityCallbacks != null) {
			for (IHN669ActivityCallback callback : activityCallbacks) {
				callback.onRequestPermissionResult(requestCode, permissions, grantResults);
			}
		}
	}

	public void onRestart() {
		if (activityCallbacks != null) {
			for (IHN669ActivityCallback callback : activityCallbacks) {
				callback.onRestart();
			}
		}
	}

	/**
	 * Single fan-out for numeric results; HN51SYSDK sends its mapped codes through here.
	 */
	public void onResult(int code, String message) {
		for (IHN669SDKListener listener : listeners) {
			listener.onResult(code, message);
		}
	}

	public void onResume() {
		if (activityCallbacks != null) {
			for (IHN669ActivityCallback callback : activityCallbacks) {
				callback.onResume();
			}
		}
	}

	public void onStart() {
		if (activityCallbacks != null) {
			for (IHN669ActivityCallback callback : activityCallbacks) {
				callback.onStart();
			}
		}
	}

	public void onStop() {
		if (activityCallbacks != null) {
			for (IHN669ActivityCallback callback : activityCallbacks) {
				callback.onStop();
			}
		}
	}

	public void onSwitchAccount() {
		for (IHN669SDKListener listener : listeners) {
			listener.onSwitchAccount();
		}
	}

	/**
	 * Differs from onSwitchAccount() in that it also starts the auth task when auth is configured.
	 */
	public void onSwitchAccount(String loginRet) {
		for (IHN669SDKListener listener : listeners) {
			listener.onSwitchAccount(loginRet);
		}
		if (isAuth()) {
			startAuthTask(loginRet);
		}
	}

	public void onTerminate() {
		for (IHN669ApplicationListener applicationListener : applicationListeners) {
			applicationListener.onProxyTerminate();
		}
		Log.destory();
	}

	public void runOnMainThread(Runnable r) {
		// Handler.post always queues, even on the main thread, so r runs later rather than inline.
		if (mainThreadHandler != null) {
			mainThreadHandler.post(r);
		} else if (context != null) {
			context.runOnUiThread(r);
		}
	}

	public void setActivityCallback(IHN669ActivityCallback listener) {
		// Null and duplicate callbacks are ignored; callbacks run in the order they were
		// registered.
		if (!activityCallbacks.contains(listener) && listener != null) {
			activityCallbacks.add(listener);
		}
	}

	public void setContext(Activity activity) {
		this.context = activity;

	}

	public void setSDKListener(IHN669SDKListener listener) {
		// Null and duplicate listeners are ignored, so a listener registered twice still gets each
		// event once.
		if (!listeners.contains(listener) && listener != null) {
			listeners.add(listener);
		}
	}
}
