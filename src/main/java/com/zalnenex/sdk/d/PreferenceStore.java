/*
 * QUSDK's key-value store, kept in the app's shared preferences.
 */
package com.zalnenex.sdk.d;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceStore {
	private final SharedPreferences mPreferences;

	/**
	 * Every of() call makes a new wrapper over the same private xy_sdk file, so all instances see
	 * the same data.
	 */
	private PreferenceStore(Context context) {
		mPreferences = context.getSharedPreferences("xy_sdk", Context.MODE_PRIVATE);
	}

	public static PreferenceStore of(Context context) {
		return new PreferenceStore(context);
	}

	/**
	 * 读取，没有时返回空串
	 */
	public String get(String key) {
		return mPreferences.getString(key, "");
	}

	/**
	 * 保存
	 */
	public void put(String key, String value) {
		// apply() updates memory at once and writes to disk in the background, so a get right
		// after sees the value.
		mPreferences.edit().putString(key, value).apply();
	}
}
