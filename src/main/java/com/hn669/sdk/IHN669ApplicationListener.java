/*
 * An application listener named in the meta-data; HN669SDK forwards the Application's lifecycle.
 */
package com.hn669.sdk;

import android.content.Context;
import android.content.res.Configuration;

public interface IHN669ApplicationListener {

	public void onProxyAttachBaseContext(Context base);

	public void onProxyCreate();

	public void onProxyConfigurationChanged(Configuration config);

	public void onProxyTerminate();
}
