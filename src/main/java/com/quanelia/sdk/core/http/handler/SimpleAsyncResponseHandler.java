/*
 * Extends AsyncResponseHandler so the raw response string is parsed with Gson into the
 * ResponseParams subclass given to the constructor. The parsed object goes to the typed
 * onAsyncResponseSuccess on the main thread; a body that does not parse goes to onAsyncException.
 * The other events only log the task id, and subclasses may override them.
 */
package com.quanelia.sdk.core.http.handler;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.quanelia.sdk.core.http.params.ResponseParams;
import com.quanelia.sdk.utils.WL;

/**
 * 根据指定的类型，来封装 请求结果
 * 
 * 
 * @param <T>
 *            指定的类型需要继承 子 ResponseParams类型
 */
public abstract class SimpleAsyncResponseHandler<T extends ResponseParams>
		extends AsyncResponseHandler {

	private static final String TAG = SimpleAsyncResponseHandler.class.getSimpleName();
	
	private final Class<T> responseParams;
	
	public SimpleAsyncResponseHandler(Class<T> responseParams) {
		super();
		
		// A null class is rejected here, at construction, rather than when the first response
		// arrives.
		if(responseParams == null) {
			throw new NullPointerException("Parameter responseParams can not be null.");
		}
		
		this.responseParams = responseParams;
	}
	
	public Class<T> getResponseClass() {
		
		return responseParams;
	}

	@Override
	public void onAsyncResponseSuccess(int taskId, String response) {
		
		try {
			// A new Gson is made for each response; malformed JSON throws JsonSyntaxException,
			// which is logged and handed to onAsyncException instead of the typed callback.
			T simpleResult = new Gson().fromJson(response, this.responseParams);
			
			// The T argument selects the abstract typed overload, not this String method.
			onAsyncResponseSuccess(taskId, simpleResult);
		} catch (JsonSyntaxException e) {
			
			WL.e(TAG, "onAsyncResponseSuccess ---> GSON transition exception " + e.getMessage());	
			onAsyncException(taskId, e);
		}
	}

	@Override
	public void onAsyncCancel(int taskId) {
		
		WL.d(TAG, "onAsyncCancel ---> flag: " + taskId);
	}

	@Override
	public void onAsyncSendRequest(int taskId) {
		
		WL.d(TAG, "onAsyncSendRequest ---> flag: " + taskId);
	}

	@Override
	public void onAsyncException(int taskId, Exception e) {
		
		WL.d(TAG, "onAsyncException ---> flag: " + taskId);
	}

	@Override
	public void onAsyncNetworkException(int taskId, Exception e) {
		
		WL.d(TAG, "onAsyncNetworkException ---> flag: " + taskId);
	}
	
	/**
	 * 请求结果成功回调
	 * 
	 * @param taskId 任务ID
	 * @param simpleResult 解析后的响应对象
	 */
	public abstract void onAsyncResponseSuccess(int taskId, T simpleResult);
}
