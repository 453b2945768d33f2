/*
 * Delivers SDK results and exceptions to the login or pay callback that the host registered,
 * always on the main thread. Callers on any thread pack their data into a Bundle and post it to a
 * Handler bound to the main looper; handleMessage unpacks it and routes it by CallType to the
 * matching observer. The single instance holds both observers, so a later setter replaces the
 * earlier one. An outcome whose observer is null at handling time is dropped.
 */
package com.quanelia.sdk.gui.assist;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.quanelia.sdk.WanSDKCallback;
import com.quanelia.sdk.gui.assist.Constant.CallType;

/**
 * 统一回调观察类
 */
public final class CallbackObservable implements Handler.Callback {

    private static final int MSG_CALL_EXCEPTION_WHAT = 0;
    private static final int MSG_CALL_RESPONSE_WHAT  = 1;

    /**
     * volatile ensures that another thread sees a fully constructed instance once the
     * double-checked lock in getInstance has published a non-null reference.
     */
    private static volatile CallbackObservable instance;

    private Handler mHandler;

    private WanSDKCallback mLoginCallbackObserver;
    private WanSDKCallback mPaynCallbackObserver;

    private CallbackObservable() {
        // Binding to the main looper rather than the caller's looper is what moves every observer
        // call onto the UI thread, even when the result was posted from a worker thread.
        this.mHandler = new Handler(Looper.getMainLooper(), this);
    }

    public static CallbackObservable getInstance() {
        if (instance == null) {
            synchronized (CallbackObservable.class) {
                if (instance == null) {
                    instance = new CallbackObservable();
                }
            }
        }
        return instance;
    }

    public void setLoginCallbackObserver(WanSDKCallback loginCallbackObserver) {
        mLoginCallbackObserver = loginCallbackObserver;
    }

    public void setPayCallbackObserver(WanSDKCallback payCallbackObserver) {
        mPaynCallbackObserver = payCallbackObserver;
    }

    /**
     * 调用SDK 异常信息
     */
    public void callExcetion(final CallType callType, final Exception ex) {
        Bundle bundle = new Bundle();
        // The exception travels as a Serializable inside the Bundle, while msg.obj carries the
        // CallType that selects the observer.
        bundle.putSerializable("exception", ex);
        Message msg = mHandler.obtainMessage(MSG_CALL_EXCEPTION_WHAT, callType);
        msg.setData(bundle);
        mHandler.sendMessage(msg);
    }

    /**
     * SDK 调用成功回调
     */
    public void callResponseResult(final CallType callType, final int code, final String message, final String result) {
        // code is a LoginState or PayState value; message and result may be null, as
        // AlipayPayOperation always passes a null result.
        Bundle bundle = new Bundle();
        bundle.putInt("code", code);
        bundle.putString("message", message);
        bundle.putString("result", result);
        Message handerMsg = mHandler.obtainMessage(MSG_CALL_RESPONSE_WHAT, callType);
        handerMsg.setData(bundle);
        mHandler.sendMessage(handerMsg);
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_CALL_EXCEPTION_WHAT: { //exception
                Bundle bundle = msg.getData();
                Exception ex = (Exception) bundle.getSerializable("exception");
                callObserverExcetion((CallType) msg.obj, ex);
                break;
            }
            case MSG_CALL_RESPONSE_WHAT: { //response
                Bundle bundle = msg.getData();
                final int code = bundle.getInt("code");
                final String message = bundle.getString("message");
                final String result = bundle.getString("result");
                callObserverResponseResult((CallType) msg.obj, code, message, result);
                break;
            }
            default:
                break;
        }
        // Returning false lets the Handler also run its own handleMessage, which does nothing for
        // a plain Handler built with this callback.
        return false;
    }

    /**
     * Only CALL_LOGIN and CALL_PAY reach an observer, and a missing observer drops the event
     * without any error.
     */
    void callObserverExcetion(CallType callType, Exception ex) {
        switch (callType) {
            case CALL_LOGIN:
                if (mLoginCallbackObserver != null)
                    mLoginCallbackObserver.onWanSDKException(ex);
                break;
            case CALL_PAY:
                if (mPaynCallbackObserver != null)
                    mPaynCallbackObserver.onWanSDKException(ex);
                break;
            default:
                break;
        }
    }

    void callObserverResponseResult(CallType callType, int code, String message, String result) {
        switch (callType) {
            case CALL_LOGIN:
                if (mLoginCallbackObserver != null)
                    mLoginCallbackObserver.onWanSDKResponse(code, message, result);
                break;
            case CALL_PAY:
                if (mPaynCallbackObserver != null)
                    mPaynCallbackObserver.onWanSDKResponse(code, message, result);
                break;
            default:
                break;
        }
    }

}
