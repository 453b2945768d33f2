/*
 * Checks that IdentifierProvider throws IdentifierException while ANDROID_ID is null, then returns
 * the ID once it is set. After that the same first value keeps coming back even when the setting
 * changes, so a success is cached but a failure is not.
 */
package com.pribetra.plugin.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.content.Context;
import android.provider.Settings;

import com.pribetra.plugin.exception.IdentifierException;
import com.telvanix.klj.AppTestBase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class IdentifierProviderTest extends AppTestBase {

	/** No source yields an identifier, then the first one found is kept. */
	@Test
	public void firstIdentifierFoundIsCached() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		// A null ANDROID_ID is the state in which getIdentifier must fail.
		Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, null);
		try {
			IdentifierProvider.getIdentifier(context, false);
			fail("no source has an identifier");
		} catch (IdentifierException expected) {
		}
		Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
		assertEquals("a1b2c3", IdentifierProvider.getIdentifier(context, false));
		Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "ffff");
		assertEquals("a1b2c3", IdentifierProvider.getIdentifier(context, false));
	}
}
