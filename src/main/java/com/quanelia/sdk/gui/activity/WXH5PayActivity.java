/*
 * Completes a WeChat payment using the pay_info string of the CreateOrderResponseData passed as
 * the "weixinPay" extra. A value starting with "weixin:" is opened directly as an external intent,
 * and the screen closes when that activity returns. Any other value is loaded as a page in a
 * JavaScript-enabled WebView, whose client hands weixin: links to an external app. The page can
 * close the screen with RESULT_OK through the JSInterface bridge by passing the current game id.
 */
package com.quanelia.sdk.gui.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.quanelia.sdk.WanSDK;
import com.quanelia.sdk.core.http.params.CreateOrderResponseParams;
import com.quanelia.sdk.utils.WL;

/**
 * 微信H5支付窗口
 */
public class WXH5PayActivity extends AppBaseActivity {
    private static final String TAG = WXH5PayActivity.class.getSimpleName();
    private WebView mWebClientView;
    /**
     * Request code for the direct weixin: launch. onActivityResult finishes on this code whatever
     * the result code is.
     */
    private static final int PAY_REQUEST_CODE = 1000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        WL.d(TAG, "onCreate -----------> ");
        super.onCreate(savedInstanceState);
        setContentView(getLayoutIdentifier("wan_activity_weixin_h5pay"));
        onInitViews();
        onInitEvent();
    }

    private void onInitViews() {
        mWebClientView = (WebView) findViewById(getViewIdentifier("activity_weixin_h5pay_webview"));
        WebSettings mWebSettings = mWebClientView.getSettings();
        mWebSettings.setJavaScriptEnabled(true);
        mWebSettings.setDomStorageEnabled(true);
        mWebSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        mWebSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        //增加H5网页交互接口
        mWebClientView.addJavascriptInterface(new H5WebPay(), "JSInterface");
    }

    @Override
    public void onBackPressed() {
        if(!isForbidBackSuper()) {
            setResult(Activity.RESULT_CANCELED);
            super.onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (PAY_REQUEST_CODE == requestCode) {
            finish();
        }
    }

    class H5WebPay {
        @JavascriptInterface
        public void finishActivity(String text) {
            WL.d(TAG, "H5WebPay -> finishActivity text: " + text);
            String currentGameId = WanSDK.getInstance().getGameId();
            // The screen closes only when the text equals the SDK's current game id, and any other
            // text is ignored. TextUtils.equals also treats two nulls as equal.
            if(TextUtils.equals(text, currentGameId)) {
                setResult(Activity.RESULT_OK);
                finish();
            }
        }
    }

    private void onInitEvent() {
        String weixinPayInfo = null;
        Intent intent = getIntent();
        if (intent != null) {
            CreateOrderResponseParams.CreateOrderResponseData createOrderResponseData = intent.getParcelableExtra("weixinPay");
            weixinPayInfo = createOrderResponseData==null?null:createOrderResponseData.getPay_info();
        }
        // With no extra, or an empty pay info, neither branch runs and the WebView stays blank.
        if(!TextUtils.isEmpty(weixinPayInfo)) {
            // For a direct weixin: value the WebView is never loaded. If the launch throws, for
            // example because no app handles the URI, a toast is shown and the screen finishes.
            if(weixinPayInfo.startsWith("weixin:")) {
                try {
                    Intent weixinIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(weixinPayInfo));
                    startActivityForResult(weixinIntent, PAY_REQUEST_CODE);
                } catch (Exception e) {
                    int stringExceptionResId = getStringIdentifier("wan669_h5payhint_webclient_excepition");
                    Toast.makeText(getApplicationContext(), stringExceptionResId, Toast.LENGTH_SHORT).show();
                    finish();
                }
            } else {
                mWebClientView.loadUrl(weixinPayInfo);
                   mWebClientView.setWebViewClient(new WebViewClient() {
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        // An empty URL returns true, so the WebView does not load it.
                        if(!TextUtils.isEmpty(url)) {
                            //判断H5调用微信
                            if (url.startsWith("weixin:")) {
                                try {
                                    Intent weixinIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                                    // This uses startActivity rather than startActivityForResult,
                                    // so returning from the app does not finish the screen.
                                    // Closing is left to the page's finishActivity call or to
                                    // back.
                                    startActivity(weixinIntent);
                                } catch (Exception e) {
                                    int stringExceptionResId = getStringIdentifier("wan669_h5payhint_webclient_excepition");
                                    Toast.makeText(getApplicationContext(), stringExceptionResId, Toast.LENGTH_SHORT).show();
                                    finish();
                                }
                                return true;
                            }
                            // Other URLs fall through to the default client, so the WebView loads
                            // them itself.
                            return super.shouldOverrideUrlLoading(view, url);
                        } else {
                            return true;
                        }
                    }
                });
            }
        }
    }
}
