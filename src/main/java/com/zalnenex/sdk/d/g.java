/*
 * QUSDK's saved accounts (newest first, each with its token) and the device and app facts its
 * requests carry.
 */
package com.zalnenex.sdk.d;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.telephony.TelephonyManager;

import com.hn669.sdk.utils.HN669GUtils;
import com.quanelia.sdk.core.system.DeviceInfo;
import com.zalnenex.sdk.QUSDK;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class g {

	/**
	 * 已保存的用户名，最近登录的在前
	 */
	public static List<String> b() {
		List<String> users = new ArrayList<String>();
		try {
			String saved = a.a(QUSDK.getContext()).a("users");
			JSONArray array = new JSONArray(f.b(saved) ? "[]" : saved);
			for (int i = 0; i < array.length(); i++) {
				users.add(array.getString(i));
			}
		} catch (JSONException e) {
		}
		return users;
	}

	/**
	 * 保存登录过的用户和令牌
	 */
	public static void a(String userName, String token) {
		List<String> users = b();
		users.remove(userName);
		users.add(0, userName);
		a.a(QUSDK.getContext()).a("users", new JSONArray(users).toString());
		a.a(QUSDK.getContext()).a("token_" + userName, token);
	}

	/**
	 * 删除保存的用户
	 */
	public static void b(String userName) {
		List<String> users = b();
		users.remove(userName);
		a.a(QUSDK.getContext()).a("users", new JSONArray(users).toString());
		a.a(QUSDK.getContext()).a("token_" + userName, "");
	}

	/**
	 * 用户的令牌
	 */
	public static String c(String userName) {
		return a.a(QUSDK.getContext()).a("token_" + userName);
	}

	/**
	 * 新的设备号：设备标识为8到16位时用它，否则随机16位
	 */
	public static String a(Context context) {
		String udid = HN669GUtils.getDeviceID(context);
		if (udid.length() < 8 || udid.length() > 16) {
			udid = UUID.randomUUID().toString().replace("-", "").substring(0, 16);
		}
		return udid;
	}

	/**
	 * 应用版本名
	 */
	public static String c(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "1.0";
		}
	}

	/**
	 * 渠道：应用meta-data中的QUSDK_CHANNEL
	 */
	public static String d(Context context) {
		try {
			Bundle metaData = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA).metaData;
			if (metaData != null && metaData.get("QUSDK_CHANNEL") != null) {
				return String.valueOf(metaData.get("QUSDK_CHANNEL"));
			}
		} catch (PackageManager.NameNotFoundException e) {
		}
		return "unknown";
	}

	/**
	 * IMEI，没有权限时为空
	 */
	public static String e(Context context) {
		try {
			String imei = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
			return imei == null ? "" : imei;
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * 网络类型
	 */
	public static String f(Context context) {
		NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
				.getActiveNetworkInfo();
		return info == null ? "none" : info.getTypeName();
	}

	/**
	 * MAC地址
	 */
	public static String g(Context context) {
		return DeviceInfo.getMacAddress(context);
	}
}
