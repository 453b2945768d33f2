/*
 * Request for the "sendVerifyCode" service, carrying an account or phone string, an int
 * verify_type and the game id. getServiceSrting returns that service name.
 */
package com.quanelia.sdk.core.http.params;

public class SendVerifyReuqestParams extends RequestDataParams {

    /**
     * 发送验证码
     */
    private static final String SERVICE = "sendVerifyCode";

    private String account; // 手机号或账号
    private int verify_type; // VerifyType 序号
    private String game_id; // 游戏ID

    /**
     * verify_type is stored as given, with no range check.
     */
    public SendVerifyReuqestParams(String account, int verify_type, String game_id) {
        this.account = account;
        this.verify_type = verify_type;
        this.game_id = game_id;
    }

    @Override
    public String getServiceSrting() {
        return SERVICE;
    }

    public String getAccount() {
        return account;
    }

    public int getVerify_type() {
        return verify_type;
    }

    public String getGame_id() {
        return game_id;
    }
}
