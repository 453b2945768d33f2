/*
 * The game's pay call. With an order URL set, the HN669 order is fetched off the main thread and
 * its extension goes on in the pay params; then the pay plugin pays on the main thread.
 */
package com.hn669.sdk.plugin;

import com.hn669.sdk.HN669PayParams;
import com.hn669.sdk.HN669SDK;
import com.hn669.sdk.IHN669Pay;
import com.hn669.sdk.base.HN669PluginFactory;
import com.hn669.sdk.log.Log;
import com.hn669.sdk.verify.HN669Order;
import com.hn669.sdk.verify.HN669Proxy;

public class HN669Pay {

	private static HN669Pay instance;

	private IHN669Pay payPlugin;

	public static HN669Pay getInstance() {
		if (instance == null) {
			instance = new HN669Pay();
		}
		return instance;
	}

	private HN669Pay() {
	}

	public void init() {
		payPlugin = (IHN669Pay) HN669PluginFactory.getInstance().initPlugin(IHN669Pay.PLUGIN_TYPE);
	}

	public void pay(final HN669PayParams data) {
		if (payPlugin == null || !payPlugin.isSupportMethod("pay")) {
			return;
		}
		if (!HN669SDK.getInstance().isGetOrder()) {
			payPlugin.pay(data);
			return;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				final HN669Order order = HN669Proxy.getOrder(data);
				HN669SDK.getInstance().runOnMainThread(new Runnable() {
					@Override
					public void run() {
						if (order == null) {
							Log.e("HN669SDK", "get order failed, the pay is not started.");
							HN669SDK.getInstance().onResult(11, "get order failed");
							return;
						}
						data.setExtension(order.getExtension());
						payPlugin.pay(data);
					}
				});
			}
		}).start();
	}
}
