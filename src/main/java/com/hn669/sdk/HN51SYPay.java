/*
 * Pay plugin that reports every method name as supported and hands each payment to the HN51SYSDK
 * singleton.
 */
package com.hn669.sdk;

import android.app.Activity;

public class HN51SYPay implements IHN669Pay {

	public HN51SYPay(Activity context) {
	}

	@Override
	public boolean isSupportMethod(String name) {
		return true;
	}

	@Override
	public void pay(HN669PayParams payInfo) {
		HN51SYSDK.getInstance().pay(payInfo);
	}

}
