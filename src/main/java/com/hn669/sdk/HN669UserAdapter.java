/*
 * Empty IHN669User for user plugins to extend, overriding only what their channel supports.
 */
package com.hn669.sdk;

/**
 * isSupportMethod is not defined here, so each concrete subclass supplies it; HN669User asks it
 * before calling any method.
 */
public abstract class HN669UserAdapter implements IHN669User {

	@Override
	public void exit() {
	}

	@Override
	public void login() {
	}

	@Override
	public void loginCustom(String type) {
	}

	@Override
	public void logout() {
	}

	@Override
	public void postGiftCode(String code) {
	}

	@Override
	public void queryAntiAddiction() {
	}

	@Override
	public void queryProducts() {
	}

	@Override
	public void realNameRegister() {
	}

	@Override
	public boolean showAccountCenter() {
		// False means no account center was shown, which HN669User passes straight back to the
		// game.
		return false;
	}

	@Override
	public void submitExtraData(HN669UserExtraData data) {
	}

	@Override
	public void switchLogin() {
	}
}
