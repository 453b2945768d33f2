package com.quanelia.sdk.core.http.params.bean;

/**
 * 支付方式, type 为下单时的 payment_type
 */
public enum PayType {
    ALIPAY_PAY(1),  // 支付宝
    WEIXIN_PAY(2);  // 微信

    private final int type;

    PayType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
