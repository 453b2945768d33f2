/*
 * Declares the two ways the SDK reports back to the host app: a coded response or an exception.
 */
package com.quanelia.sdk;

import java.io.Serializable;

public interface WanSDKCallback extends Serializable{

    /**
     * 返回处理的状态数据
     * @param code 状态码
     * @param msg 返回的消息
     * @param data 附加数据，可能为 null
     */
    void onWanSDKResponse(int code, String msg, String data);

    void onWanSDKException(Exception e);
}
