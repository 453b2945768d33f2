/*
 * Linear exact-match search; values and its entries must be non-null.
 */
package com.hn669.sdk.utils;

public class Arrays {

	public static boolean contain(String[] values, String value) {
		for (String item : values) {
			if (item.equals(value)) {
				return true;
			}
		}
		return false;
	}
}
