/*
 * Where IdentifierProvider looks for the device's identifier, in the order getSources gives. A
 * source without a value throws IdentifierException.
 */
package com.pribetra.plugin.utils;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import com.pribetra.plugin.exception.IdentifierException;

public enum IdentifierSource {
	/**
	 * Tried first, since getSources returns values() in declaration order.
	 */
	ANDROID_ID {
		@Override
		public String fetch(Context context) throws IdentifierException {
			return check(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
		}
	},
	SERIAL {
		@Override
		public String fetch(Context context) throws IdentifierException {
			return check(Build.SERIAL);
		}
	};

	/**
	 * Declaration order is the lookup order, so reordering the constants changes which identifier
	 * a device reports.
	 */
	public static IdentifierSource[] getSources() {
		return values();
	}

	/**
	 * Returns a non-empty value or throws IdentifierException.
	 */
	public abstract String fetch(Context context) throws IdentifierException;

	static String check(String value) throws IdentifierException {
		// Null, empty and Build.UNKNOWN all throw, so a caller never gets a placeholder value.
		if (value == null || value.length() == 0 || Build.UNKNOWN.equals(value)) {
			throw new IdentifierException();
		}
		return value;
	}
}
