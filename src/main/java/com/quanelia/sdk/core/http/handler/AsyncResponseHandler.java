/*
 * Moves the ResponseHanderInterface callbacks, which the task makes on its worker thread, onto the
 * main thread. The inner proxy is a Handler on the main Looper. Each interface method posts a
 * Message whose what names the event, arg1 holds the task id and obj holds the response string or
 * exception. handleMessage then calls the matching abstract onAsync method of the enclosing
 * instance. Subclasses implement those methods and hand getResponseHanderInterface() to the task.
 */
package com.quanelia.sdk.core.http.handler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public abstract class AsyncResponseHandler {
	
	
	private final AsyncResponseHandlerProxy handlerProxy;

	public AsyncResponseHandler() {
		
		// The main Looper is used whatever thread builds this object, so onAsync methods always
		// run on the main thread.
		this.handlerProxy = new AsyncResponseHandlerProxy(
				Looper.getMainLooper());
	}
	
	public final ResponseHanderInterface getResponseHanderInterface() {
		
		return handlerProxy;
	}

	class AsyncResponseHandlerProxy extends Handler implements ResponseHanderInterface {

		/**
		 * The codes only need to be distinct: 0, 1, 2, 4 and 8.
		 */
		private static final int ASYNC_MSG_SEND_REQUEST = 0;
		private static final int ASYNC_MSG_RESPONSE_SUCCESS = 1;
		private static final int ASYNC_MSG_CANCEL_SEND = 1 << 1;
		private static final int ASYNC_MSG_NETWORK_EXCEPTION = 1 << 2;
		private static final int ASYNC_MSG_OTHER_EXCEPTION = 1 << 3;

		AsyncResponseHandlerProxy(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			// An unknown code still reaches subclasses, as onAsyncException with an
			// IllegalArgumentException.
			switch (msg.what) {
			
			case ASYNC_MSG_SEND_REQUEST:
				AsyncResponseHandler.this.onAsyncSendRequest(msg.arg1);

				break;
			case ASYNC_MSG_RESPONSE_SUCCESS:
				AsyncResponseHandler.this.onAsyncResponseSuccess(msg.arg1, (String) msg.obj);

				break;
			case ASYNC_MSG_CANCEL_SEND:
				AsyncResponseHandler.this.onAsyncCancel(msg.arg1);

				break;
			case ASYNC_MSG_NETWORK_EXCEPTION:

				AsyncResponseHandler.this.onAsyncNetworkException(msg.arg1, (Exception) msg.obj);
				break;
			case ASYNC_MSG_OTHER_EXCEPTION:
				AsyncResponseHandler.this.onAsyncException(msg.arg1, (Exception) msg.obj);
				break;
			default:
				
				AsyncResponseHandler.this.onAsyncException(msg.arg1, new IllegalArgumentException("This condition branch is undefined."));
				break;
			}
		}

		@Override
		public void onSendRequest(int taskId) {
			
			// The id is put in both arg1 and arg2, but handleMessage reads only arg1.
			sendMessage(obtainMessage(ASYNC_MSG_SEND_REQUEST, taskId, taskId));
		}

		@Override
		public void onResponseSuccess(int taskId, String response) {
			
			// The response travels in obj and is cast back to String in handleMessage.
			sendMessage(obtainMessage(ASYNC_MSG_RESPONSE_SUCCESS, taskId, taskId, response));
		}

		@Override
		public void onCancel(int taskId) {
			
			sendMessage(obtainMessage(ASYNC_MSG_CANCEL_SEND, taskId, taskId));
		}
		
		@Override
		public void onException(int taskId, Exception e) {
			
			sendMessage(obtainMessage(ASYNC_MSG_OTHER_EXCEPTION, taskId, taskId, e));
		}

		@Override
		public void onNetworkException(int taskId, Exception e) {
			
			sendMessage(obtainMessage(ASYNC_MSG_NETWORK_EXCEPTION, taskId, taskId, e));
		}
		
	}
	
	public abstract void onAsyncSendRequest(int taskId);

	/**
	 * 请求结果成功回调
	 * 
	 * @param taskId 任务ID
	 * @param response 响应内容
	 */
	public abstract void onAsyncResponseSuccess(int taskId, String response);
	
	public abstract void onAsyncCancel(int taskId);

	public abstract void onAsyncException(int taskId, Exception e);
	
	public abstract void onAsyncNetworkException(int taskId, Exception e);
}
