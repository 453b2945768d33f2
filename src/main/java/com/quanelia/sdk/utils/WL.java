/*
 * WanSDK's log: android.util.Log under the given tag.
 */
package com.quanelia.sdk.utils;

import android.util.Log;

public final class WL {

    private WL() {
    }

    public static void d(String tag, String msg) {
        // Forwards straight to android.util.Log with no level filter, so debug lines print in
        // release builds too.
        Log.d(tag, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
