/*
 * QUSDK's string test.
 */
package com.zalnenex.sdk.d;

public class f {

	/**
	 * 是否为空串（null或只有空白）
	 */
	public static boolean b(String value) {
		return value == null || value.trim().length() == 0;
	}
}
