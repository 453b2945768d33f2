/*
 * The app's Application: hands its lifecycle to HN669SDK.
 */
package com.hn669.sdk;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

public class HN669Application extends Application {

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		// super runs first so the base context is in place before HN669SDK receives this
		// Application and the raw base context.
		HN669SDK.getInstance().onAppAttachBaseContext(this, base);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		HN669SDK.getInstance().onAppCreate(this);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		HN669SDK.getInstance().onAppConfigurationChanged(this, newConfig);
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
		// Android calls onTerminate only in emulated processes, never on production devices, so
		// HN669SDK's terminate hook cannot be relied on for cleanup.
		HN669SDK.getInstance().onTerminate();
	}
}
