/*
 * QUSDK's string test.
 */
package com.zalnenex.sdk.d;

import com.hn669.sdk.HN669SDKTools;

public class StringUtils {

	/**
	 * 是否为空串（null或只有空白）
	 */
	public static boolean isEmpty(String value) {
		// What counts as empty is decided entirely by HN669SDKTools.isNullOrEmpty.
		return HN669SDKTools.isNullOrEmpty(value);
	}
}
