/*
 * Runs an Alipay payment off the main thread and reports its outcome through the shared
 * CallbackObservable. The given activity is used by PayTask and for string lookup, and it is
 * finished once the outcome has been posted, so one instance serves one payment in that activity.
 */
package com.quanelia.sdk.gui.assist;

import android.app.Activity;
import android.os.AsyncTask;

import com.alipay.sdk.app.PayTask;
import com.quanelia.sdk.core.http.params.bean.AlipayResult;
import com.quanelia.sdk.gui.assist.Constant.CallType;
import com.quanelia.sdk.gui.assist.Constant.PayState;
import com.quanelia.sdk.utils.ResUtils;
import com.quanelia.sdk.utils.WL;

/**
 * 支付宝支付操作
 */
public class AlipayPayOperation extends AsyncTask<String, Integer, AlipayResult> {

    private static final String TAG = AlipayPayOperation.class.getSimpleName();

    private final Activity activity;

    /**
     * The activity is required up front because both the background pay call and onPostExecute use
     * it; a null fails here rather than later on another thread.
     */
    public AlipayPayOperation(final Activity activity) {
        if (activity == null)
            throw new IllegalArgumentException("AlipayPayOperation activity can not be initialized with null");
        this.activity = activity;
    }

    @Override
    protected AlipayResult doInBackground(String... params) {
        // PayTask.pay blocks until the payment flow ends, so it must stay in doInBackground;
        // params[0] is the order string and must be present, since an empty params array throws
        // here.
        final String result = new PayTask(activity).pay(params[0], true);
        return new AlipayResult(result);
    }

    @Override
    protected void onPostExecute(AlipayResult result) {
        super.onPostExecute(result);

        String callMessage;
        final CallbackObservable callbackObservable = CallbackObservable.getInstance();

        // Runs on the main thread and maps the result to a PayState code: the success flag first,
        // then "6001" to PAY_CANCEL, "8000" or "6004" to PAY_UNKNOWN, and anything else to
        // PAY_FAILED; each branch sends a localized message and a null result.
        if (result.isPaySuccess()) {
            callMessage = ResUtils.getString(activity, "wan669_h5payhint_success");
            callbackObservable.callResponseResult(CallType.CALL_PAY, PayState.PAY_SUCCESS, callMessage, null);
            WL.d(TAG, "alipayPayV1 is success.");
        } else if ("6001".equals(result.getResultStatus())) { //判断resultStatus 为“6001”则代表用户取消
            callMessage = ResUtils.getString(activity, "wan669_h5payhint_cancel");
            callbackObservable.callResponseResult(CallType.CALL_PAY, PayState.PAY_CANCEL, callMessage, null);
            WL.d(TAG, "alipayPayV1 is cancel.");
        } else if ("8000".equals(result.getResultStatus()) || "6004".equals(result.getResultStatus())) {
            callMessage = ResUtils.getString(activity, "wan669_h5payhint_unknown");
            callbackObservable.callResponseResult(CallType.CALL_PAY, PayState.PAY_UNKNOWN, callMessage, null);
            WL.d(TAG, "alipayPayV1 is success.");
        } else {
            //其他均判定为支付失败
            callMessage = ResUtils.getString(activity, "wan669_h5payhint_faile");
            callbackObservable.callResponseResult(CallType.CALL_PAY, PayState.PAY_FAILED, callMessage, null);
            WL.d(TAG, "alipayPayV1 is failed.");
        }

        // The callback is queued before the activity finishes, so the caller still gets the
        // outcome after the screen closes.
        activity.finish();
    }

}
