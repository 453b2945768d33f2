/*
 * The game Activity's lifecycle and results, as HN669SDK passes them on to the plugins.
 */
package com.hn669.sdk.base;

import android.content.Intent;
import android.content.res.Configuration;

public interface IHN669ActivityCallback {

	public void onActivityResult(int requestCode, int resultCode, Intent data);

	public void onBackPressed();

	public void onConfigurationChanged(Configuration newConfig);

	public void onCreate();

	public void onDestroy();

	public void onNewIntent(Intent intent);

	public void onPause();

	public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults);

	public void onRestart();

	public void onResume();

	public void onStart();

	public void onStop();
}
