/*
 * Creates an order at the given URL and opens its payment page, which tells the PayListener how
 * the payment ended; an order that can't be made is a failed payment.
 */
package com.zalnenex.sdk.c;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.zalnenex.sdk.H5WebViewActivity;
import com.zalnenex.sdk.http.HttpListener;
import com.zalnenex.sdk.http.HttpUtils;
import com.zalnenex.sdk.listener.PayListener;

import org.json.JSONObject;

import java.util.Map;

public class PayOrder {
	private final Context mContext;
	private final String mUrl;
	private final Map<String, String> mParams;
	private final PayListener mPayListener;

	public PayOrder(Context context, String url, Map<String, String> params, PayListener payListener) {
		mContext = context;
		mUrl = url;
		mParams = params;
		mPayListener = payListener;
	}

	/**
	 * 下单，成功后打开支付页面
	 */
	public void create() {
		HttpUtils.post(mUrl, mParams, new HttpListener() {
			@Override
			public void onSuccess(JSONObject data) {
				Intent intent = new Intent(mContext, H5WebViewActivity.class);
				intent.putExtra("url", data.optString("pay_url"));
				intent.putExtra("params", "?order_id=" + data.optString("order_id"));
				intent.putExtra("url_type", 1);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mContext.startActivity(intent);
			}

			@Override
			public void onFailure(String msg) {
				Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
				if (mPayListener != null) {
					mPayListener.onPayFailure();
				}
			}
		});
	}
}
