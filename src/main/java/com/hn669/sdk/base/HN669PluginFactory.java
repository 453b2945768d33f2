/*
 * Reads the app's assets and manifest: the plugin config (plugin type -> class name), the SDK
 * params and the application meta-data, and builds a plugin of a type with its (Activity)
 * constructor.
 */
package com.hn669.sdk.base;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.hn669.sdk.HN669SDK;
import com.hn669.sdk.HN669SDKParams;
import com.hn669.sdk.log.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Properties;

public class HN669PluginFactory {

	private static final String PLUGIN_CONFIG_FILE = "hn669_plugin_config.properties";
	private static final String DEVELOPER_CONFIG_FILE = "hn669_developer_config.properties";

	private static HN669PluginFactory instance;

	private Properties supportedPlugins = new Properties();

	public static HN669PluginFactory getInstance() {
		if (instance == null) {
			instance = new HN669PluginFactory();
		}
		return instance;
	}

	private HN669PluginFactory() {
	}

	public void loadPluginInfo(Context context) {
		supportedPlugins = readAssets(context, PLUGIN_CONFIG_FILE);
	}

	public HN669SDKParams getSDKParams(Context context) {
		return new HN669SDKParams(readAssets(context, DEVELOPER_CONFIG_FILE));
	}

	public Bundle getMetaData(Context context) {
		try {
			ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			if (appInfo.metaData != null) {
				return appInfo.metaData;
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return new Bundle();
	}

	/**
	 * Builds the configured plugin of this type, or returns null when none is configured or it
	 * can't be built.
	 */
	public Object initPlugin(int type) {
		String className = supportedPlugins.getProperty(String.valueOf(type));
		if (className == null) {
			Log.d("HN669SDK", "The plugin of type " + type + " is not configured.");
			return null;
		}
		try {
			return Class.forName(className.trim()).getDeclaredConstructor(android.app.Activity.class)
					.newInstance(HN669SDK.getInstance().getContext());
		} catch (Exception e) {
			Log.e("HN669SDK", "The plugin " + className + " can't be built: " + e);
			return null;
		}
	}

	private Properties readAssets(Context context, String fileName) {
		Properties properties = new Properties();
		try {
			InputStream in = context.getAssets().open(fileName);
			properties.load(new InputStreamReader(in, "UTF-8"));
			in.close();
		} catch (IOException e) {
			Log.e("HN669SDK", "The assets file " + fileName + " can't be read: " + e);
		}
		return properties;
	}
}
