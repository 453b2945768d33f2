/*
 * Returns a process-wide identifier by asking each IdentifierSource, in the order getSources
 * gives, until one yields a non-null value. The value is kept in a volatile static so later calls
 * skip the lookup. enforcePermission throws SecurityException unless the package manager reports
 * the permission as granted.
 */
package com.pribetra.plugin.utils;

import android.content.Context;
import android.content.pm.PackageManager;

import com.pribetra.plugin.exception.IdentifierException;

public class IdentifierProvider {

	/**
	 * Read once outside the lock and again inside it, so threads that arrive together on the first
	 * call share one fetch.
	 */
	private static volatile String cachedValue;

	// Tries each source in turn and caches the first value obtained.
	public static String getIdentifier(Context context, boolean flag) throws IdentifierException {
		String value = cachedValue;
		String previous = value;
		if (value != null) {
			return previous;
		}
		synchronized (IdentifierProvider.class) {
			previous = cachedValue;
			if (previous != null) {
				return previous;
			}
			IdentifierSource[] sources = IdentifierSource.getSources();
			int count = sources.length;
			for (int i = 0; i < count; i++) {
				IdentifierSource source = sources[i];
				try {
					value = source.fetch(context);
					cachedValue = value;
				} catch (IdentifierException e) {
					value = previous;
				}
				if (value != null) {
					return value;
				}
				previous = value;
			}
			// Reached when every source threw or returned null, including when getSources returns
			// an empty array.
			throw new IdentifierException();
		}
	}

	private static void enforcePermission(Context context, String permission) {
		if (context.getPackageManager().checkPermission(permission, context.getPackageName()) == PackageManager.PERMISSION_GRANTED) {
			return;
		}
		throw new SecurityException("Permission " + permission + " is required");
	}

}
