/*
 * The account a login or register answer names, as QUSDK hands it to the LoginListener.
 */
package com.zalnenex.sdk.bean;

import org.json.JSONObject;

/**
 * Each field is read once from the answer's data and has no setter.
 */
public class UserBean {
	private String token;
	private String userName;
	private String nickname;
	private String createdTime;
	private String activeTime;
	private String uid;
	private String email;
	private String mobile;

	/**
	 * 从服务器返回的用户数据构造
	 */
	public UserBean(JSONObject data) {
		// optString gives an empty string for a missing key rather than throwing, so a partial
		// answer still builds. The JSON keys differ from the field names, such as username and
		// created_time.
		token = data.optString("token");
		userName = data.optString("username");
		nickname = data.optString("nickname");
		createdTime = data.optString("created_time");
		activeTime = data.optString("active_time");
		uid = data.optString("uid");
		email = data.optString("email");
		mobile = data.optString("mobile");
	}

	public String getToken() {
		return token;
	}

	public String getUserName() {
		return userName;
	}

	public String getNickname() {
		return nickname;
	}

	public String getCreatedTime() {
		return createdTime;
	}

	public String getActiveTime() {
		return activeTime;
	}

	public String getUid() {
		return uid;
	}

	public String getEmail() {
		return email;
	}

	public String getMobile() {
		return mobile;
	}
}
