/*
 * Request for the "register" service, carrying account name, password, game id and an int channel
 * id. Unlike the password change request, it takes no verification code.
 */
package com.quanelia.sdk.core.http.params;

public class RegisterRequestParams extends RequestDataParams {

    /**
     * 注册
     */
    private static final String SERVICE = "register";

    private String user_name; // 账号
    private String password; // 密码
    private String game_id; // 游戏ID
    private int channel_id; // 渠道ID

    /**
     * user_name and password are adjacent String parameters, so a call that swaps them still
     * compiles. Nothing is checked here.
     */
    public RegisterRequestParams(String user_name, String password, String game_id, int channel_id) {
        this.user_name = user_name;
        this.password = password;
        this.game_id = game_id;
        this.channel_id = channel_id;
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

    public String getGame_id() {
        return game_id;
    }

    public int getChannel_id() {
        return channel_id;
    }
}
