/*
 * Reports network availability by asking HN669SDKTools.isNetworkAvailable; a static helper that
 * cannot be instantiated.
 */
package com.quanelia.sdk.utils;

import android.content.Context;

import com.hn669.sdk.HN669SDKTools;

public final class NetworkUtils {

    private NetworkUtils() {
    }

    public static boolean isConnectedByState(Context context) {
        return HN669SDKTools.isNetworkAvailable(context);
    }
}
