/*
 * QUSDK's shared state: the user name of the account now logged in.
 */
package com.zalnenex.sdk;

public class Consts {
	/** 当前登录的用户名 */
	public static String CUR_USERNAME = "";
}
