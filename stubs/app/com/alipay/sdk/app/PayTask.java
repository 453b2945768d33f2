/*
 * Stand-in for Alipay's SDK PayTask (billing; the real SDK can't be had here). pay answers at once,
 * unpaid: the user did not pay (resultStatus 6001), in the result format Alipay gives.
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    public PayTask(Activity activity) {
    }

    public String pay(String orderInfo, boolean isShowPayLoading) {
        return "resultStatus={6001};memo={用户取消};result={}";
    }
}
