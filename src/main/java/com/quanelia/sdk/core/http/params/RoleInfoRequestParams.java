/*
 * Request for the "roleInfo" service. The constructor flattens a RoleInfo into five string fields
 * next to the uid and game id. Because the fields keep whatever the getters returned at that
 * moment, later changes to the RoleInfo do not reach this request. getServiceSrting returns the
 * service name, and the getters expose each flat field.
 */
package com.quanelia.sdk.core.http.params;

import com.quanelia.sdk.core.http.params.bean.RoleInfo;

public class RoleInfoRequestParams extends RequestDataParams {

    /**
     * 上传角色信息
     */
    private static final String SERVICE = "roleInfo";

    private String uid; // 用户UID
    private String game_id; // 游戏ID
    private String role_id; // 角色ID
    private String role_name; // 角色名字
    private String role_level; // 角色等级
    private String server_id; // 服务器ID
    private String server_name; // 服务器名字

    /**
     * roleInfo must not be null, because all five of its getters are called here. Null values
     * returned by those getters are stored as they are.
     */
    public RoleInfoRequestParams(String uid, String game_id, RoleInfo roleInfo) {
        this.uid = uid;
        this.game_id = game_id;
        this.role_id = roleInfo.getRoleId();
        this.role_name = roleInfo.getRoleName();
        this.role_level = roleInfo.getRoleLevel();
        this.server_id = roleInfo.getServerId();
        this.server_name = roleInfo.getServerName();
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

    public String getRole_id() {
        return role_id;
    }

    public String getRole_name() {
        return role_name;
    }

    public String getRole_level() {
        return role_level;
    }

    public String getServer_id() {
        return server_id;
    }

    public String getServer_name() {
        return server_name;
    }
}
