/*
 * QUSDK's web page: loads url + params. url_type 1 is an order's payment page, which tells the
 * PayListener through its "XYSDK" script interface how the payment ended (closing it unpaid is a
 * cancel); url_type 2 is the user center, which gets the current user's token added.
 */
package com.zalnenex.sdk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quanelia.sdk.utils.ResUtils;
import com.zalnenex.sdk.d.SDKUtils;
import com.zalnenex.sdk.listener.PayListener;

public class H5WebViewActivity extends Activity {
	/**
	 * 1 for the payment page, 2 for the user center; 0 when the extra is missing.
	 */
	private int mUrlType;
	/**
	 * Set by the first endPay, so later reports are ignored.
	 */
	private boolean mPayEnded;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResUtils.getLayoutIdentifier(this, "xy_activity_h5_webview"));
		mUrlType = getIntent().getIntExtra("url_type", 0);

		((TextView) findViewById(ResUtils.getViewIdentifier(this, "tv_title"))).setText(ResUtils.getStringIdentifier(this,
				mUrlType == 1 ? "qdazzle_pay_paydetailtitle" : "qdazzle_m_title_acct"));
		findViewById(ResUtils.getViewIdentifier(this, "pj_btn_close")).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Routes the close button through onBackPressed, so closing the payment page
				// counts as a cancel.
				onBackPressed();
			}
		});

		final ProgressBar progressBar = (ProgressBar) findViewById(ResUtils.getViewIdentifier(this, "pb_load"));
		WebView webView = (WebView) findViewById(ResUtils.getViewIdentifier(this, "pj_webview"));
		webView.getSettings().setJavaScriptEnabled(true);
		// A plain WebViewClient keeps links opening inside this WebView.
		webView.setWebViewClient(new WebViewClient());
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				progressBar.setProgress(newProgress);
				// The bar is hidden once loading reaches 100.
				progressBar.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
			}
		});
		if (mUrlType == 1) {
			// The bridge exists only on the payment page. Its methods run on a WebView background
			// thread, so endPay moves the work to the UI thread.
			webView.addJavascriptInterface(new Object() {
				@JavascriptInterface
				public void paySuccess() {
					endPay(1);
				}

				@JavascriptInterface
				public void payFailure() {
					endPay(2);
				}

				@JavascriptInterface
				public void payCancel() {
					endPay(0);
				}
			}, "XYSDK");
		}

		// url and params are joined with nothing between them, and a missing extra becomes the
		// text "null".
		String url = getIntent().getStringExtra("url") + getIntent().getStringExtra("params");
		if (mUrlType == 2) {
			// For the user center the token is appended right after params, so params has to end
			// with a separator for the token to form its own field.
			url += "token=" + SDKUtils.getToken(Consts.CUR_USERNAME);
		}
		webView.loadUrl(url);
	}

	@Override
	public void onBackPressed() {
		if (mUrlType == 1) {
			// The payment page never goes back; it reports a cancel and closes.
			endPay(0);
		} else {
			super.onBackPressed();
		}
	}

	/**
	 * 支付页面的结果告诉支付监听器（只告诉一次）并关闭页面
	 * @param result 0取消，1成功，2失败
	 */
	private void endPay(final int result) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// For example, paySuccess followed by a close reports only success.
				if (mPayEnded) {
					return;
				}
				mPayEnded = true;
				PayListener listener = QUSDK.getPayListener();
				if (listener != null) {
					if (result == 1) {
						listener.onPaySuccess();
					} else if (result == 2) {
						listener.onPayFailure();
					} else {
						listener.onPayCancel();
					}
				}
				// The page closes even when no listener is set.
				finish();
			}
		});
	}
}
