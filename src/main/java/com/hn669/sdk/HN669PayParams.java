/*
 * What the game pays for. The price is a whole number; the extension is replaced by the HN669
 * order's extension when HN669Pay gets an order first.
 */
package com.hn669.sdk;

/**
 * Plain mutable holder with no checks: unset strings stay null and numbers stay 0. HN669Pay
 * changes the very object the game passes in, so after an order is fetched the caller's instance
 * holds the order's extension too.
 */
public class HN669PayParams {

	private String productId;
	private String productName;
	private String productDesc;
	private int price;
	private int coinNum;
	private String roleId;
	private String roleName;
	/**
	 * An int here, while HN669UserExtraData carries the role level as a String, so callers convert
	 * between the two.
	 */
	private int roleLevel;
	/**
	 * A String here, though HN669UserExtraData keeps the server ID as an int.
	 */
	private String serverId;
	private String serverName;
	/**
	 * Any value the game sets is lost when the SDK is set to fetch an order, because HN669Pay
	 * overwrites it just before paying; it survives only when no order is fetched.
	 */
	private String extension;
	private String payNotifyUrl;

	public String getProductId() {
		return productId;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public String getProductDesc() {
		return productDesc;
	}

	public void setProductDesc(String productDesc) {
		this.productDesc = productDesc;
	}

	public int getPrice() {
		return price;
	}

	public void setPrice(int price) {
		this.price = price;
	}

	public int getCoinNum() {
		return coinNum;
	}

	public void setCoinNum(int coinNum) {
		this.coinNum = coinNum;
	}

	public String getRoleId() {
		return roleId;
	}

	public void setRoleId(String roleId) {
		this.roleId = roleId;
	}

	public String getRoleName() {
		return roleName;
	}

	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}

	public int getRoleLevel() {
		return roleLevel;
	}

	public void setRoleLevel(int roleLevel) {
		this.roleLevel = roleLevel;
	}

	public String getServerId() {
		return serverId;
	}

	public void setServerId(String serverId) {
		this.serverId = serverId;
	}

	public String getServerName() {
		return serverName;
	}

	public void setServerName(String serverName) {
		this.serverName = serverName;
	}

	public String getExtension() {
		return extension;
	}

	public void setExtension(String extension) {
		this.extension = extension;
	}

	public String getPayNotifyUrl() {
		return payNotifyUrl;
	}

	public void setPayNotifyUrl(String payNotifyUrl) {
		this.payNotifyUrl = payNotifyUrl;
	}
}
