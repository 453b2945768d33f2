/*
 * The HN669 server's auth answer; success is set only when the server accepted the login.
 */
package com.hn669.sdk.verify;

/**
 * Plain holder with no checks; until set, strings are null, lastLoginTime 0 and success false, so
 * a fresh token reads as a rejected login.
 */
public class HN669Token {

	private boolean success;
	/**
	 * Separate from channelUserID; nothing here links or checks the two.
	 */
	private String userId;
	private String appId;
	private String channelID;
	private String channelUserID;
	private String channelUserName;
	private String channelUserNick;
	/**
	 * A String, while lastLoginTime is a long; the code fixes neither format nor unit.
	 */
	private String createTime;
	private long lastLoginTime;
	private String name;
	private String token;

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getAppId() {
		return appId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public String getChannelID() {
		return channelID;
	}

	public void setChannelID(String channelID) {
		this.channelID = channelID;
	}

	public String getChannelUserID() {
		return channelUserID;
	}

	public void setChannelUserID(String channelUserID) {
		this.channelUserID = channelUserID;
	}

	public String getChannelUserName() {
		return channelUserName;
	}

	public void setChannelUserName(String channelUserName) {
		this.channelUserName = channelUserName;
	}

	public String getChannelUserNick() {
		return channelUserNick;
	}

	public void setChannelUserNick(String channelUserNick) {
		this.channelUserNick = channelUserNick;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public long getLastLoginTime() {
		return lastLoginTime;
	}

	public void setLastLoginTime(long lastLoginTime) {
		this.lastLoginTime = lastLoginTime;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}
}
