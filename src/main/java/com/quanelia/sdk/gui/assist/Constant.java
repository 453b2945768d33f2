/*
 * Shared constants: CallType picks which observer CallbackObservable notifies, LoginState and
 * PayState are the integer codes passed to onWanSDKResponse, and one local broadcast action names
 * the float-bar teardown.
 */
package com.quanelia.sdk.gui.assist;

/**
 * 全局的常量
 */
public final class Constant {

    public enum CallType {
        CALL_PAY,
        CALL_LOGIN
    }

    public static final class LoginState {
        public static final int LOGIN_SUCCESS   = 1;
        public static final int LOGIN_CANCEL    = 2;
        public static final int LOGIN_FAILED    = 3;

        public static final int BIND_PHONE_CANCEL = 4;
    }

    /**
     * AlipayPayOperation sends PAY_SUCCESS, PAY_CANCEL, PAY_FAILED or PAY_UNKNOWN as the response
     * code.
     */
    public static final class PayState {
        public static final int PAY_SUCCESS   = 1;
        public static final int PAY_CANCEL    = 2;
        public static final int PAY_FAILED    = 3;
        public static final int PAY_INIT_NOT_LOGGED  = 4; // 初始化未登录时 登录状态
        public static final int PAY_UNKNOWN   = 5; //支付未知
    }

    /**
     * 全局广播Action
     */
    public static final class LocalBroadcastAction {
        /** 销毁悬浮窗  */
        public static final String DESTROY_FLOAT_EXTENSIONBAR = "wan669.intent.action.DESTROY_FLOAT_EXTENSIONBAR";

    }

}
