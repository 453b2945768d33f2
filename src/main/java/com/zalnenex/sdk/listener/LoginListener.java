/*
 * Callback for a login's outcome: the user's data on success.
 */
package com.zalnenex.sdk.listener;

import com.zalnenex.sdk.bean.UserBean;

/** 登录监听器 */
public interface LoginListener {
	void onSuccess(UserBean userBean);
	void onFailure();
}
