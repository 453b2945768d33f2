/*
 * QUSDK's key-value store, kept in the app's shared preferences.
 */
package com.zalnenex.sdk.d;

import android.content.Context;
import android.content.SharedPreferences;

public class a {
	private final SharedPreferences mPreferences;

	private a(Context context) {
		mPreferences = context.getSharedPreferences("xy_sdk", Context.MODE_PRIVATE);
	}

	public static a a(Context context) {
		return new a(context);
	}

	/**
	 * 读取，没有时返回空串
	 */
	public String a(String key) {
		return mPreferences.getString(key, "");
	}

	/**
	 * 保存
	 */
	public void a(String key, String value) {
		mPreferences.edit().putString(key, value).apply();
	}
}
