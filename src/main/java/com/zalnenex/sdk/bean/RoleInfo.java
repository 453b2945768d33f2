/*
 * A game role as QUSDK.uploadPlayerInfo reports it.
 */
package com.zalnenex.sdk.bean;

import com.zalnenex.sdk.d.StringUtils;

/**
 * Values are set only by the constructor and there are no setters, so a changed role needs a new
 * instance.
 */
public class RoleInfo {
	private String roleName;
	private int roleLevel;
	private String roleZone;
	private int zoneId;
	private int roleMoney;

	public RoleInfo(String roleName, int roleLevel, String roleZone, int zoneId, int roleMoney) {
		this.roleName = roleName;
		this.roleLevel = roleLevel;
		this.roleZone = roleZone;
		this.zoneId = zoneId;
		this.roleMoney = roleMoney;
	}

	/**
	 * 没有角色名时视为空
	 */
	public boolean isEmpty() {
		// Level, zone and money play no part: a role with a level but a blank name counts as
		// empty.
		return StringUtils.isEmpty(roleName);
	}

	public String getRoleName() {
		return roleName;
	}

	public int getRoleLevel() {
		return roleLevel;
	}

	public String getRoleZone() {
		return roleZone;
	}

	public int getZoneId() {
		return zoneId;
	}

	public int getRoleMoney() {
		return roleMoney;
	}
}
