/*
 * Base of plugins; SDK wrappers check isSupportMethod before forwarding calls.
 */
package com.hn669.sdk;

public interface IHN669Plugin {

	public boolean isSupportMethod(String name);
}
