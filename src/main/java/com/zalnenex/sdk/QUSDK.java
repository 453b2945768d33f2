/*
 * Static facade for the game SDK, holding all state in static fields. initialize must run first:
 * it stores the context, app ID and key, and binds FloatViewService. It also sets the device UDID,
 * optionally shows a splash screen, loads app info and posts boot statistics. mLogined gates
 * payment, role upload and the floating view. doLogin picks a login or account dialog depending on
 * whether saved users exist. The service binds asynchronously, so calls that need
 * mFloatViewService return silently until onServiceConnected has run. destroy clears the singleton
 * so initialize can run again.
 */
package com.zalnenex.sdk;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;

import com.zalnenex.sdk.b.AccountDialog;
import com.zalnenex.sdk.b.LoginDialog;
import com.zalnenex.sdk.b.SplashDialog;
import com.zalnenex.sdk.bean.RoleInfo;
import com.zalnenex.sdk.c.AppInfoLoader;
import com.zalnenex.sdk.c.PayOrder;
import com.zalnenex.sdk.d.PreferenceStore;
import com.zalnenex.sdk.d.StringUtils;
import com.zalnenex.sdk.d.SDKUtils;
import com.zalnenex.sdk.http.HttpListener;
import com.zalnenex.sdk.http.HttpUtils;
import com.zalnenex.sdk.listener.LoginListener;
import com.zalnenex.sdk.listener.LogoutListener;
import com.zalnenex.sdk.listener.PayListener;
import com.zalnenex.sdk.listener.SplashListener;
import com.zalnenex.sdk.service.FloatViewService;

import java.util.HashMap;
import java.util.Map;

public class QUSDK {
	public static final String SDK_VERSION = "1.0.0";

	private static QUSDK mQUSDK;
	private static LoginListener mLoginListener;
	private static LogoutListener mLogoutListener;
	private static PayListener mPayListener;
	private static SplashListener mSplashListener;
	private static FloatViewService mFloatViewService;

	private static String TAG = "XYSDK";
	private static Context mContext;
	private static String mUDID;

	private static int    mAppId;
	private static String mAppKey;

	private static boolean mLogined;
    private static boolean mShowSplash;
    private static boolean mOrientationVertical;

	private QUSDK() {
	}

	/**
	 * A single static connection object, so the same instance is passed to bindService in
	 * initialize and to unbindService in destroy.
	 */
	private static final ServiceConnection mServiceConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			mFloatViewService = ((FloatViewService.LocalBinder) service).getService();
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			mFloatViewService = null;
		}
	};

	/**
	 * 销毁对象
	 */
	public static void destroy() {
		mPayListener = null;
		mLogined = false;

		try {
			// unbindService throws if the service was never bound, and mContext is null before
			// initialize. The catch swallows both cases. hideFloatingView still sees the old
			// service reference here, because it is cleared only in finally.
			mContext.unbindService(mServiceConnection);
			hideFloatingView();
		} catch (Exception e) {

		} finally {
			mFloatViewService = null;
			mQUSDK = null;
		}

	}

	/**
	 * 登录
	 * @param loginListener 登录监听器
	 */
	public static void doLogin(LoginListener loginListener) {
		// Does nothing unless initialize has run with a nonzero app ID and a non-empty key. In
		// that case the listener is not stored either.
		if (mContext == null || mAppId == 0 || StringUtils.isEmpty(mAppKey)
				|| mQUSDK == null) {
			return;
		}

		QUSDK.mLoginListener = loginListener;

        // Users already saved by SDKUtils get the LoginDialog. Otherwise AccountDialog is shown.
        if (SDKUtils.getUsers().size() > 0) {
        	LoginDialog logindialog = new LoginDialog(mContext);
        	logindialog.show();
        }
        else {
        	AccountDialog accountdialog = new AccountDialog(mContext);
        	accountdialog.show();
        }

	}

	/**
	 * 退出账号
	 */
	public static void doLogout() {
		// The listener is notified before the floating view is hidden and the login flag is
		// cleared.
		if (mLogoutListener != null) {
			mLogoutListener.onLogout();
		}

		hideFloatingView();
		setLogined(false);
	}

	/**
	 * 支付
	 * @param subject 商品名称
	 * @param amount 商品价格
	 * @param remark 商品描述
	 * @param ext 扩展信息
	 * @param zone 服务器编号
	 * @param payListener 支付监听器
	 */
	public static void doPay(String subject, float amount, String remark,
			String ext, int zone, PayListener payListener) {
		// When not logged in, login starts with the last stored login listener, and this pay
		// request is dropped. The caller must call doPay again.
		if (!mLogined) {
			doLogin(mLoginListener);
			return;
		}

		// Until the float service is bound, payment returns without calling payListener.
		if (mFloatViewService == null) {
			return;
		}

		mPayListener = payListener;

		Map<String, String> params = new HashMap<String, String>();
		params.put("token", SDKUtils.getToken(Consts.CUR_USERNAME));
		// The amount is sent as Java's float text, so 6f becomes "6.0".
		params.put("amount", amount + "");
		params.put("subject", subject);
		params.put("ext", ext);
		params.put("remark", remark);
		params.put("zone", zone + "");

		new PayOrder(mContext, "https://sdk.gamecenter.example/pay3/create_order",
				params, mPayListener)
				.create();
	}

	/**
	 * 打开个人中心页面
	 */
	public static void doUCenter() {
		// Gated on the bound service like doPay, although the service itself is not used.
		if (mFloatViewService == null) {
			return;
		}

		Intent intent = new Intent(mContext, H5WebViewActivity.class);
		intent.putExtra("url", "https://sdk.gamecenter.example/user/index");
		intent.putExtra("params", "?");
		intent.putExtra("url_type", 2);
		// mContext may not be an Activity, and starting an activity from a non-Activity context
		// requires FLAG_ACTIVITY_NEW_TASK.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(intent);
	}
	
	/**
	 * 获取应用ID
	 * @return 应用ID
	 */
	public static int getAppId() {
		return mAppId;
	}
	
	/**
	 * 获取应用密钥
	 * @return 应用密钥
	 */
	public static String getAppKey() {
		return mAppKey;
	}

	/**
	 * 获取应用版本号
	 * @return 版本号
	 */
	public static String getAppVersion() {
		// Before initialize, fixed defaults are returned instead of querying SDKUtils.
		if (mContext == null) {
			return "1.0";
		}
		return SDKUtils.getAppVersion(mContext);
	}

	/**
	 * 获取渠道
	 * @return 渠道名称
	 */
	public static String getChannel() {
		if (mContext == null) {
			return "unknown";
		}
		return SDKUtils.getChannel(mContext);
	}

	/**
	 * 获取Context
	 * @return Context
	 */
	public static Context getContext() {
		return mContext;
	}

	/**
	 * 获取登录监听器
	 * @return 登录监听器
	 */
	public static LoginListener getLoginListener() {
		return mLoginListener;
	}

	/**
	 * 判断用户是否已登录
	 * @return 是-已登录，否-未登录
	 */
	public static boolean getLogined() {
		return mLogined;
	}

	/**
	 * 获取支付监听器
	 * @return 支付监听器
	 */
	public static PayListener getPayListener() {
		return mPayListener;
	}

	/**
	 * 获取开屏界面监听器
	 * @return 开屏界面监听器
	 */
	public static SplashListener getSplashListener() {
		return mSplashListener;
	}

	/**
	 * 获取设备号
	 * @return 设备号
	 */
	public static String getUDID() {
		// Computed lazily. initUDID reads preferences through mContext, so this relies on the
		// context having been set.
		if (StringUtils.isEmpty(mUDID)) {
			initUDID();
		}
		return mUDID;
	}

	/**
	 * 隐藏悬浮框
	 */
	public static void hideFloatingView() {
		if (mFloatViewService == null) {
			return;
		}
		
		mFloatViewService.hide();
	}

	/**
	 * 初始化QUSDK
	 * @param context Context
	 * @param appId 应用ID
	 * @param appKey 应用密钥
	 * @return 当前实例
	 */
	public static QUSDK initialize(Context context, int appId, String appKey) {
		return initialize(context, appId, appKey, false, false);
	}

	/**
	 * 初始化QUSDK
	 * @param context Context
	 * @param appId 应用ID
	 * @param appKey 应用密钥
	 * @return 当前实例
	 */
	public static QUSDK initialize(Context context, int appId, String appKey, boolean shouldShowSplash, boolean orientationVertical) {
		// A second call returns the existing instance and ignores the new arguments, including the
		// splash and orientation flags.
		if (mQUSDK != null) {
			return mQUSDK;
		}

		mContext     = context;
		mAppId       = appId;
		mAppKey      = appKey;
        mShowSplash  = shouldShowSplash;
        mOrientationVertical = orientationVertical;
        
		// Assigned before the remaining setup, so doLogin's mQUSDK check passes as soon as this
		// line runs.
		mQUSDK = new QUSDK();

		// A failed bind is swallowed. Payment, the user center and the floating view then stay
		// inactive.
		try {
			mContext.bindService(new Intent(mContext, FloatViewService.class),
					mServiceConnection, Context.BIND_AUTO_CREATE);
		} catch (Exception e) {

		}

		initUDID();

		if (mShowSplash) {
			SplashDialog splashView = new SplashDialog(mContext);
			// The splash is shown for 3000 ms.
			splashView.showFor(3000L);
		}

		AppInfoLoader appInfoLoader = new AppInfoLoader();
		appInfoLoader.load();

		mQUSDK.statSDK();

		return mQUSDK;
	}

	/**
	 * 手机图像是否竖屏
	 * @return 是否竖屏
	 */
	public static boolean isOrientationVertical() {
		return mOrientationVertical;
	}

	/**
	 * 销毁
	 */
	public static void onDestroy() {
		QUSDK.destroy();
	}

	/**
	 * 第一步，在onPause中隐藏悬浮框
	 */
	public static void onPause() {
		// Call this from the host activity's onPause, paired with onResume below.
		hideFloatingView();
	}

	/**
	 * 第二步，在onResume中显示悬浮框
	 */
	public static void onResume() {
		showFloatingView();
	}

	/**
	 * 设置登录状态
	 * @param logined 状态
	 */
	public static void setLogined(boolean logined) {
		mLogined = logined;
	}

	/**
	 * 设置登出监听
	 * @param listener 登出监听器
	 */
	public static void setLogoutListener(LogoutListener listener) {
		mLogoutListener = listener;
	}

	/**
	 * 设置屏幕方向，默认是false
	 * @param vertical 是否是纵向手机图像
	 */
	public static void setOrientationVertical(boolean vertical) {
		mOrientationVertical = vertical;
	}

	/**
	 * 设置开屏定制
	 * @param spl 开屏界面监听器
	 */
	public static void setSplashListener(SplashListener spl) {
		mSplashListener = spl;
	}

	/**
	 * 显示悬浮框
	 */
	public static void showFloatingView() {
		if (mFloatViewService == null) {
			return;
		}

		// The floating view is shown only for a logged-in user, so onResume before login leaves it
		// hidden.
		if (!mLogined) {
			return;
		}

		mFloatViewService.show();
	}

	private static void initUDID() {
		String udid = PreferenceStore.of(mContext).get("udid");
		// A stored UDID is reused only if it has 8 to 16 characters. For example, a 6-character
		// value is replaced by a new one and written back.
		if (TextUtils.isEmpty(udid) || udid.length() < 8 || udid.length() > 16) {
			udid = SDKUtils.newUDID(mContext);
			PreferenceStore.of(mContext).put("udid", udid);
		}

		mUDID = udid;
	}

	private void statSDK() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("imei", SDKUtils.getIMEI(mContext));
		params.put("mac_address", SDKUtils.getMacAddress(mContext));
		params.put("net_type", SDKUtils.getNetType(mContext));
		params.put("phone_mode", Build.BRAND + " " + Build.MODEL);
		params.put("os_version", Build.VERSION.RELEASE);

		// Sent once per initialize, with a null listener, so the result is ignored.
		HttpUtils.post("http://sdk.gamecenter.example/api/boot_stat", params, null);
	}

	/**
	 * 角色信息上报
	 * @param roleInfo 角色信息
	 * @param httpListener 角色上报监听
	 */
	public static void uploadPlayerInfo(RoleInfo roleInfo,
			HttpListener httpListener) {
		// Same login gate as doPay: the role upload is dropped and login is started instead.
		if (!mLogined) {
			doLogin(mLoginListener);
			return;
		}

		// A null or empty role sends nothing, and httpListener is not called.
		if (roleInfo == null || roleInfo.isEmpty()) {
			return;
		}

		Map<String, String> params = new HashMap<String, String>();
		params.put("token", SDKUtils.getToken(Consts.CUR_USERNAME));
		params.put("account", Consts.CUR_USERNAME);
		params.put("role_name", roleInfo.getRoleName());
		params.put("role_level", roleInfo.getRoleLevel() + "");
		params.put("role_zone", roleInfo.getRoleZone());
		params.put("zone_id", roleInfo.getZoneId() + "");
		params.put("role_money", roleInfo.getRoleMoney() + "");
		params.put("extra", "");
		HttpUtils.post("https://sdk.gamecenter.example/api/user_role", params,
                httpListener);
	}
}
