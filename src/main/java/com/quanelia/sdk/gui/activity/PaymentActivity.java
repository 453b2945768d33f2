/*
 * Takes payment for one Goods item passed in the intent. The screen shows the item's name and
 * price, then creates an order on the server for the chosen pay type. When the order reply
 * arrives, it hands the pay info either to PribetraPlugin, to WXH5PayActivity or to
 * AlipayPayOperation. Results from the launched payment screens come back through
 * onActivityResult. There each case is turned into PAY_SUCCESS, PAY_FAILED or PAY_CANCEL on
 * CallbackObservable, and the activity finishes. mCreateOrderTaskId links the order request to its
 * reply and lets onDestroy cancel it.
 */
package com.quanelia.sdk.gui.activity;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.pribetra.plugin.api.PribetraPlugin;
import com.quanelia.sdk.core.http.HttpEngineApi;
import com.quanelia.sdk.core.http.handler.SimpleAsyncResponseHandler;
import com.quanelia.sdk.core.http.params.CreateOrderResponseParams;
import com.quanelia.sdk.core.http.params.CreateOrderResponseParams.CreateOrderResponseData;
import com.quanelia.sdk.core.http.params.ResponseParams;
import com.quanelia.sdk.core.http.params.bean.Goods;
import com.quanelia.sdk.core.http.params.bean.PribetraConfig;
import com.quanelia.sdk.core.http.params.bean.PayType;
import com.quanelia.sdk.gui.assist.AlipayPayOperation;
import com.quanelia.sdk.gui.assist.CallbackObservable;
import com.quanelia.sdk.gui.assist.Constant;
import com.quanelia.sdk.gui.view.ConfirmDialog;
import com.quanelia.sdk.gui.view.DialogFactory;
import com.quanelia.sdk.utils.ToolsUtils;
import com.quanelia.sdk.utils.WL;

import java.util.regex.Pattern;

public class PaymentActivity extends AppBaseActivity {
	
	private static final String TAG = PaymentActivity.class.getSimpleName();
	
	/**
	 * Request code used when starting WXH5PayActivity. RESULT_OK with this code is treated as a
	 * successful payment.
	 */
	private static final int REQUEST_CODE = 0;
	
	private View mFinishActivityView, mWeiXinPayView, mAlipayPayView;
	private TextView mGoodsNameTv, mGoodsPriceTv;
	private Goods mGoods;
	
	/**
	 * Id of the latest createOrder request. onAsyncReuqestResult ignores replies whose flag
	 * differs, and onDestroy cancels it.
	 */
	private int mCreateOrderTaskId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getLayoutIdentifier("wan_activity_payment"));
		checkAppSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		onInitViews();
		onInitData();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		HttpEngineApi.getInstance().cancel(mCreateOrderTaskId);
	}
	
	private void onInitViews() {
		mFinishActivityView = findViewById(getViewIdentifier("activity_payment_finish"));
		mWeiXinPayView = findViewById(getViewIdentifier("activity_payment_weixin_pay"));
		mAlipayPayView = findViewById(getViewIdentifier("activity_payment_alipay_pay"));
		mGoodsNameTv = (TextView)findViewById(getViewIdentifier("activity_payment_goods_name"));
		mGoodsPriceTv = (TextView)findViewById(getViewIdentifier("activity_payment_goods_price"));
	}
	
	private void onInitData() {
		Intent intent = getIntent();
		if (null != intent) {
			// mGoods stays null if there is no intent or no "goods" extra. The name and price
			// views are then left unchanged.
			mGoods = intent.getParcelableExtra("goods");
		}
		if (null != mGoods) {
			int resId = getStringIdentifier("wan669_h5payhint_goods_price");
			// The price is divided by 100 before formatting. For example, a goods price of 1250
			// becomes 12.5 and is passed as the format argument of the price string.
			double price = mGoods.getGoodsPrice() / 100.0;
			String priceText = getString(resId, price);
			mGoodsNameTv.setText(mGoods.getGoodsName());
			mGoodsPriceTv.setText(priceText);
		}
	}
	
	@Override
	public void onBackPressed() {
		// A forbidden back press neither reports PAY_CANCEL nor closes the screen.
		if (!isForbidBackSuper()) {
			CallbackObservable.getInstance()
							  .callResponseResult(Constant.CallType.CALL_PAY,
									  			  Constant.PayState.PAY_CANCEL, 
									  			  getString(getStringIdentifier("wan669_h5payhint_cancel")), 
									  			  null);
			super.onBackPressed();
		}
	}
	
	public void finishPaymentActivity(View view) {
		CallbackObservable.getInstance()
		  				  .callResponseResult(Constant.CallType.CALL_PAY,
		  			  			  			  Constant.PayState.PAY_CANCEL, 
		  			  			 		 	  getString(getStringIdentifier("wan669_h5payhint_cancel")), 
		  			  			 		      null);
		finish();
	}
	
	public void payByWeixin(View view) {
		// The Weixin path needs the app to be installed and READ_PHONE_STATE to be granted before
		// an order is created. Otherwise it only shows a dialog.
		if (ToolsUtils.isInstallWeixin(this)) {
			if (ToolsUtils.checkAppSelfPermission(getApplicationContext(), Manifest.permission.READ_PHONE_STATE)) {
				createOrder(PayType.WEIXIN_PAY, mGoods);
			} else {
				String msg = getString(getStringIdentifier("wan669_h5payhint_weixin_permission"));
				final ConfirmDialog confirmDialog = DialogFactory.createConfirmDialog(this, msg);
				// The dialog cannot be dismissed by back or an outside touch. Its button opens
				// this app's system settings page, where the permission can be granted.
				confirmDialog.setCancelable(false);
				confirmDialog.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
						// FLAG_ACTIVITY_NEW_TASK starts the settings screen in its own task,
						// outside this activity's stack.
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.setData(Uri.fromParts("package", getPackageName(), null));
						startActivity(intent);
						confirmDialog.dismiss();
					}
				});
				confirmDialog.show();
			}
		} else {
			ConfirmDialog dialog = DialogFactory.createConfirmDialog(this, getString(getStringIdentifier("wan669_hint_wxpay")));
			dialog.show();
		}
	}
	
	public void payByAlipay(View view) {
		createOrder(PayType.ALIPAY_PAY, mGoods);
	}
	
	private void createOrder(PayType type, Goods goods) {
		// The pay type is passed as the handler's extra argument so onAsyncReuqestResult can read
		// it back as params[0] and choose the payment route.
		SimpleAsyncResponseHandler handler = requestCallbackHandler(CreateOrderResponseParams.class, type);
		mCreateOrderTaskId = HttpEngineApi.getInstance()
										  .createOrder(type, goods, handler);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Handles results from any launched screen. RESULT_OK with REQUEST_CODE counts as success,
		// result code 4128 is decoded from its respCode extra, and every other result counts as
		// cancelled.
		if (requestCode == REQUEST_CODE && resultCode == RESULT_OK) {
			CallbackObservable.getInstance()
							  .callResponseResult(Constant.CallType.CALL_PAY,
									  			  Constant.PayState.PAY_SUCCESS, 
									  			  getString(getStringIdentifier("wan669_h5payhint_success")), 
									  			  null);
		} else if (4128 == resultCode) {
			// respCode "00" is reported as PAY_CANCEL, "01" as PAY_SUCCESS and "-1" as PAY_FAILED.
			// Any other value, or an empty one, is only logged or skipped, and no pay result is
			// sent.
			String respCode = data.getExtras().getString("respCode");
			if (!TextUtils.isEmpty(respCode)) {
				if ("00".equals(respCode)) {
					CallbackObservable.getInstance()
					  				  .callResponseResult(Constant.CallType.CALL_PAY,
					  			  			  			  Constant.PayState.PAY_CANCEL, 
					  			  			   		 	  getString(getStringIdentifier("wan669_h5payhint_cancel")), 
					  			  			   		      null);
				} else if ("01".equals(respCode)) {
					CallbackObservable.getInstance()
					  				  .callResponseResult(Constant.CallType.CALL_PAY,
					  						  			  Constant.PayState.PAY_SUCCESS, 
					  						  			  getString(getStringIdentifier("wan669_h5payhint_success")), 
					  						  		      null);
				} else if ("-1".equals(respCode)) {
					CallbackObservable.getInstance()
		  				  			  .callResponseResult(Constant.CallType.CALL_PAY,
		  						  			  			  Constant.PayState.PAY_FAILED, 
		  						  			  			  getString(getStringIdentifier("wan669_h5payhint_faile")), 
		  						  			  			  null);
				} else {
					WL.d(TAG, "onActivityResult -----> pribetra pay result is unknown.");
				}
			}
		} else {
			CallbackObservable.getInstance()
			  				  .callResponseResult(Constant.CallType.CALL_PAY,
			  			  			  			  Constant.PayState.PAY_CANCEL, 
			  			  			   		 	  getString(getStringIdentifier("wan669_h5payhint_cancel")), 
			  			  			   		      null);
			
		}
		// The activity closes after every result, whether or not a pay result was sent above.
		finish();
	}
	
	@Override
	public void onAsyncReuqestResult(int flag, ResponseParams response, Object... params) {
		super.onAsyncReuqestResult(flag, response, params);
		// Only the reply to the current order request is handled. A reply whose state code is not
		// 1 leads to no payment step here.
		if (flag == mCreateOrderTaskId) {
			PayType payType = (PayType)params[0];
			if (response instanceof CreateOrderResponseParams) {
				CreateOrderResponseParams responseParams = (CreateOrderResponseParams)response;
				if (1 == responseParams.getState().getCode()) {
					switch (payType) {
						case WEIXIN_PAY:
							weixinPay(responseParams.getData());						
							break;
						case ALIPAY_PAY:
							alipayPayV1(responseParams.getData());
							break;
						default:
							ConfirmDialog dialog = DialogFactory.createConfirmDialog(this,
									getString(getStringIdentifier("wan669_hint_payerror")));
							dialog.show();
							break;
					}
				}
			}
		}
	}
	
	private void weixinPay(CreateOrderResponseData data) {
		if (null != data) {
			int type = 0;
			// A non-numeric type leaves the value at 0. For example, "2" goes to PribetraPlugin,
			// while "abc" or "1" open WXH5PayActivity.
			if (ToolsUtils.checkNumber(data.getType())) {
				type = Integer.parseInt(data.getType());
			}
			if (2 == type) {
				String weixinPay = PribetraConfig.payString(data.getPay_info(), data.getOrder_no());
				// The character class spans the CJK Unified Ideographs range. If the built pay
				// string contains any such character, it is not passed to the plugin and
				// PAY_FAILED is reported instead.
				Pattern ps = Pattern.compile("[\u4e00-\u9fa5]");
				if (!ps.matcher(weixinPay).find()) {
					PribetraPlugin.pay(this, weixinPay);
				} else {
					WL.w(TAG, "Weixin pay type is unavailable.");
					CallbackObservable.getInstance()
					  				  .callResponseResult(Constant.CallType.CALL_PAY,
					  			  			  			  Constant.PayState.PAY_FAILED, 
					  			  			   		 	  getString(getStringIdentifier("wan669_payhint_error")), 
					  			  			   		      null);
				}
			} else {
				Intent intent = new Intent(this, WXH5PayActivity.class);
				intent.setPackage(getPackageName());
				intent.putExtra("weixinPay", data);
				// The whole order data goes to WXH5PayActivity under "weixinPay". Its result
				// returns to onActivityResult under REQUEST_CODE.
				startActivityForResult(intent, REQUEST_CODE);
			}
		}
	}
	
	private void alipayPayV1(CreateOrderResponseData data) {
		if (null != data) {
			// Only the pay_info string is handed to AlipayPayOperation. A null order data skips
			// payment without reporting a result.
			new AlipayPayOperation(this).execute(data.getPay_info());
		}
	}


}
