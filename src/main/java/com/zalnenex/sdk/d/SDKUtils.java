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

public class SDKUtils {

	/**
	 * 已保存的用户名，最近登录的在前
	 */
	public static List<String> getUsers() {
		List<String> users = new ArrayList<String>();
		try {
			String saved = PreferenceStore.of(QUSDK.getContext()).get("users");
			// A key never written reads as an empty string, which is parsed as an empty array. If
			// the stored text is not a JSON array, the exception is swallowed and the returned
			// list is empty.
			JSONArray array = new JSONArray(StringUtils.isEmpty(saved) ? "[]" : saved);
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
	public static void saveUser(String userName, String token) {
		List<String> users = getUsers();
		// Removing before inserting keeps each name once and moves it to the front: with [a, b]
		// saved, saveUser(b) gives [a] and then [b, a].
		users.remove(userName);
		users.add(0, userName);
		PreferenceStore.of(QUSDK.getContext()).put("users", new JSONArray(users).toString());
		PreferenceStore.of(QUSDK.getContext()).put("token_" + userName, token);
	}

	/**
	 * 删除保存的用户
	 */
	public static void removeUser(String userName) {
		List<String> users = getUsers();
		users.remove(userName);
		PreferenceStore.of(QUSDK.getContext()).put("users", new JSONArray(users).toString());
		// The token is overwritten with an empty string, not deleted; getToken then reads the same
		// empty string as for a name never saved.
		PreferenceStore.of(QUSDK.getContext()).put("token_" + userName, "");
	}

	/**
	 * 用户的令牌
	 */
	public static String getToken(String userName) {
		return PreferenceStore.of(QUSDK.getContext()).get("token_" + userName);
	}

	/**
	 * 新的设备号：设备标识为8到16位时用它，否则随机16位
	 */
	public static String newUDID(Context context) {
		String udid = HN669GUtils.getDeviceID(context);
		// Only a device id of 8 to 16 characters is kept. One of 15 is used as it is, while one of
		// 20 is replaced by the first 16 hex digits of a random UUID, which differ on each call.
		if (udid.length() < 8 || udid.length() > 16) {
			udid = UUID.randomUUID().toString().replace("-", "").substring(0, 16);
		}
		return udid;
	}

	/**
	 * 应用版本名
	 */
	public static String getAppVersion(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "1.0";
		}
	}

	/**
	 * 渠道：应用meta-data中的QUSDK_CHANNEL
	 */
	public static String getChannel(Context context) {
		try {
			Bundle metaData = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA).metaData;
			// The meta-data value may not be a string, as with a number in the manifest, so
			// String.valueOf turns it into one.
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
	public static String getIMEI(Context context) {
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
	public static String getNetType(Context context) {
		NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
				.getActiveNetworkInfo();
		// With no active network this is none; otherwise it is the platform's type name, such as
		// WIFI.
		return info == null ? "none" : info.getTypeName();
	}

	/**
	 * MAC地址
	 */
	public static String getMacAddress(Context context) {
		return DeviceInfo.getMacAddress(context);
	}
}
