/*
 * QUSDK's resources, looked up by name.
 */
package com.zalnenex.sdk.d;

import android.content.Context;

public class c {

	public static int a(Context context, String type, String name) {
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}
}
