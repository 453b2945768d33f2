/*
 * Plain enum constants that carry no fields or behavior of their own.
 */
package com.quanelia.sdk.core.http.params.bean;

public enum VerifyType {
    UNKNOWN,// 未指定
    PHONE_VERIFY,   // 手机号验证
    USERNAME_VERIFY // 用户名验证
}
