/*
 * The role data the game submits; the level travels as a string.
 */
package com.hn669.sdk;

/**
 * Plain holder with no checks; unset strings are null and numbers 0.
 */
public class HN669UserExtraData {

	private String roleID;
	private String roleName;
	/**
	 * A String, unlike the int role level in HN669PayParams, so a level of 12 is submitted as
	 * "12".
	 */
	private String roleLevel;
	/**
	 * An int, while HN669PayParams keeps the server ID as a String.
	 */
	private int serverID;
	private String serverName;
	private int moneyNum;

	public String getRoleID() {
		return roleID;
	}

	public void setRoleID(String roleID) {
		this.roleID = roleID;
	}

	public String getRoleName() {
		return roleName;
	}

	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}

	public String getRoleLevel() {
		return roleLevel;
	}

	public void setRoleLevel(String roleLevel) {
		this.roleLevel = roleLevel;
	}

	public int getServerID() {
		return serverID;
	}

	public void setServerID(int serverID) {
		this.serverID = serverID;
	}

	public String getServerName() {
		return serverName;
	}

	public void setServerName(String serverName) {
		this.serverName = serverName;
	}

	public int getMoneyNum() {
		return moneyNum;
	}

	public void setMoneyNum(int moneyNum) {
		this.moneyNum = moneyNum;
	}
}
