/*
 * Request for the "modifyPassword" service, carrying account name, new password, verification code
 * and game id as strings. getServiceSrting returns that service name.
 */
package com.quanelia.sdk.core.http.params;

public class ModifyPasswordReuqestParams extends RequestDataParams {

    /**
     * 修改密码
     */
    private static final String SERVICE = "modifyPassword";

    private String user_name; // 账号
    private String password; // 新密码
    private String code; // 验证码
    private String game_id; // 游戏ID

    /**
     * All four parameters are Strings, so the compiler cannot catch two swapped arguments. Callers
     * must keep the order user_name, password, code, game_id.
     */
    public ModifyPasswordReuqestParams(String user_name, String password, String code, String game_id) {
        this.user_name = user_name;
        this.password = password;
        this.code = code;
        this.game_id = game_id;
    }

    @Override
    public String getServiceSrting() {
        return SERVICE;
    }

    public String getUser_name() {
        return user_name;
    }

    public String getPassword() {
        return password;
    }

    public String getCode() {
        return code;
    }

    public String getGame_id() {
        return game_id;
    }
}
