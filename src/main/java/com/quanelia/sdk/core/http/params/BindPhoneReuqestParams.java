/*
 * Request for the "bindPhone" service, holding a uid, phone number, verification code and game id.
 * getServiceSrting overrides RequestDataParams to return that service name.
 */
package com.quanelia.sdk.core.http.params;

public class BindPhoneReuqestParams extends RequestDataParams {

    /**
     * 绑定手机
     */
    private static final String SERVICE = "bindPhone";

    private String uid; // 用户UID
    private String phone; // 手机号
    private String code; // 验证码
    private String game_id; // 游戏ID

    /**
     * Nothing is checked here, so null or empty values are stored as given.
     */
    public BindPhoneReuqestParams(String uid, String phone, String code, String game_id) {
        this.uid = uid;
        this.phone = phone;
        this.code = code;
        this.game_id = game_id;
    }

    @Override
    public String getServiceSrting() {
        return SERVICE;
    }

    public String getUid() {
        return uid;
    }

    public String getPhone() {
        return phone;
    }

    public String getCode() {
        return code;
    }

    public String getGame_id() {
        return game_id;
    }
}
