/*
 * Request for the "exitInfo" service, carrying a string game id and an int channel id.
 * getServiceSrting returns that service name.
 */
package com.quanelia.sdk.core.http.params;

public class ExitInfoRequestParams extends RequestDataParams {

    /**
     * 退出游戏信息
     */
    private static final String SERVICE = "exitInfo";

    private String game_id; // 游戏ID
    private int channel_id; // 渠道ID

    /**
     * Both values are stored as given, without checks.
     */
    public ExitInfoRequestParams(String game_id, int channel_id) {
        this.game_id = game_id;
        this.channel_id = channel_id;
    }

    @Override
    public String getServiceSrting() {
        return SERVICE;
    }

    public String getGame_id() {
        return game_id;
    }

    public int getChannel_id() {
        return channel_id;
    }
}
