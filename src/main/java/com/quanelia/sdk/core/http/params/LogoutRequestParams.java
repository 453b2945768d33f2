/*
 * Request for the "logout" service, carrying the user's uid and the game id as strings stored as
 * given. getServiceSrting returns that service name.
 */
package com.quanelia.sdk.core.http.params;

public class LogoutRequestParams extends RequestDataParams {

    /**
     * 注销
     */
    private static final String SERVICE = "logout";

    private String uid; // 用户UID
    private String game_id; // 游戏ID

    public LogoutRequestParams(String uid, String game_id) {
        this.uid = uid;
        this.game_id = game_id;
    }

    @Override
    public String getServiceSrting() {
        return SERVICE;
    }

    public String getUid() {
        return uid;
    }

    public String getGame_id() {
        return game_id;
    }
}
