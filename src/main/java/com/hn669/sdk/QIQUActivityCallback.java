/*
 * Empty IHN669ActivityCallback for QIQUSDK to extend, overriding only the Activity events it uses.
 */
package com.hn669.sdk;

import android.content.Intent;
import android.content.res.Configuration;

import com.hn669.sdk.base.IHN669ActivityCallback;

/**
 * Not abstract, so it can be used as is; then every Activity event it receives is dropped.
 */
public class QIQUActivityCallback implements IHN669ActivityCallback {

	/**
	 * An override sees the resultCode and data for the Activity started with this requestCode.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	@Override
	public void onBackPressed() {
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
	}

	@Override
	public void onCreate() {
	}

	@Override
	public void onDestroy() {
	}

	@Override
	public void onNewIntent(Intent intent) {
	}

	@Override
	public void onPause() {
	}

	/**
	 * permissions and grantResults are index-aligned arrays for the request with this requestCode;
	 * an override reads grantResults[i] for permissions[i].
	 */
	@Override
	public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
	}

	@Override
	public void onRestart() {
	}

	@Override
	public void onResume() {
	}

	@Override
	public void onStart() {
	}

	@Override
	public void onStop() {
	}
}
