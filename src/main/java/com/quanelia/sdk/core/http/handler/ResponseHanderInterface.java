/*
 * Callbacks for one request, each tagged with the task id; HttpEngineTask calls onSendRequest
 * first, then one of the four outcome methods.
 */
package com.quanelia.sdk.core.http.handler;

public interface ResponseHanderInterface {
	
	/**
	 * 请求网络的回调
	 * 
	 * @param taskId
	 *            请求id
	 */
	public void onSendRequest(int taskId);

	/**
	 * 请求结果回调
	 * 
	 * @param taskId
	 *            请求id
	 * @param response
	 *            响应内容
	 */
	public void onResponseSuccess(int taskId, String response);

	public void onCancel(int taskId);
	
	public void onNetworkException(int taskId, Exception e);
	
	public void onException(int taskId, Exception e);

}
