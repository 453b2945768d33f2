package com.hn669.sdk.utils;

import android.content.Context;

import com.hn669.sdk.log.Log;
import com.pribetra.plugin.exception.IdentifierException;
import com.pribetra.plugin.utils.IdentifierProvider;

public class HN669GUtils {

	/**
	 * The device's identifier from IdentifierProvider, or "" when no source yields one.
	 */
	public static String getDeviceID(Context context) {
		try {
			return IdentifierProvider.getIdentifier(context, false);
		} catch (IdentifierException e) {
			Log.e("HN669SDK", "The device id is unavailable.");
			return "";
		}
	}
}
