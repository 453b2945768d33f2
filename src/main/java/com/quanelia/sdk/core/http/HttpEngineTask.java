/*
 * Runs one HTTP request and reports each stage to a ResponseHanderInterface, tagged with a
 * per-task id. The static factories wrap the URL, method, POST params and handler in an
 * HttpEngineInfo built with HttpEngineApi's shared configuration. run() then opens the response
 * through the HttpRequester and reads it as UTF-8 into one string, checking for cancellation or
 * thread interruption after the open and after each chunk. After onSendRequest, each caught
 * outcome leads to one handler call: success, network exception, other exception, or cancel. On
 * every path the streams are closed and HttpEngineApi is told the task id.
 */
package com.quanelia.sdk.core.http;

import android.accounts.NetworkErrorException;

import com.quanelia.sdk.core.http.handler.ResponseHanderInterface;
import com.quanelia.sdk.core.http.params.PostRequestParams;
import com.quanelia.sdk.core.http.requester.HttpRequester;
import com.quanelia.sdk.utils.IoUtils;
import com.quanelia.sdk.utils.WL;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 每个HttpEngineTask------>对应<------每个request请求
 */
public final class HttpEngineTask implements Runnable {

	private static final String TAG = HttpEngineTask.class.getSimpleName();
	
	/**HttpEngineInfo only read,不进行 修改 **/
	private final HttpEngineInfo engineInfo;

	private final HttpRequester httpRequester;
	private final ResponseHanderInterface handler;
	private final int taskId; //每个任务的 任务ID
	

	/**
	 * 
	 * 判断任务的取消状态<br>
	 * 
	 * 当某任务取消,不代表所有的任务都是取消状态<br>
	 * isCanceled.set(true) -------> 取消某一个任务<br>
	 * isCanceled.set(false) -------> 恢复默认设置
	 */
	private AtomicBoolean isCanceled = new AtomicBoolean(false);

	private HttpEngineTask(HttpEngineInfo engineInfo) {
		
		this.httpRequester = engineInfo.requester;
		this.handler = engineInfo.handler;
		
		/**HttpEngineInfo only read,不进行 修改 **/
		this.engineInfo = engineInfo;
		
		// Ids count up from 1, one per task created, so the first task gets 1 and the second gets
		// 2.
		taskId = EngineTaskCount.nextId();
	}

	public static HttpEngineTask createHttpGetEngineTask(String url, ResponseHanderInterface handler) {
		return createHttpEngineTask(url, HttpRequester.Method.GET, null, handler);
	}

	public static HttpEngineTask createHttpPostEngineTask(String url, PostRequestParams requestParams,
			ResponseHanderInterface handler) {
		return createHttpEngineTask(url, HttpRequester.Method.POST, requestParams, handler);
	}

	protected static HttpEngineTask createHttpEngineTask(String url, HttpRequester.Method httpMethod, PostRequestParams requestParams,
			ResponseHanderInterface handler) {
		
		// The configuration is read when the task is built, not when it runs.
		HttpEngineInfo httpEngineInfo = new HttpEngineInfo(HttpEngineApi.getInstance().configuration, url, httpMethod, requestParams, handler);
		
		return new HttpEngineTask(httpEngineInfo);
	}
	
	/**
	 * The same id is passed to every handler callback for this task.
	 */
	public final int getCurrentTaskId() {
		
		return this.taskId;
	}

	/**
	 * Only sets the flag; run() notices it at its next check, so an open or read that is blocking
	 * is not cut short.
	 */
	public final void cancel() {
		
		this.isCanceled.set(true);
	}

	private void checkTaskCancelled() throws TaskCancelledException {
		
		// The interrupt check runs first, and with the short-circuit a consumed interrupt alone is
		// enough to cancel.
		if (isTaskInterrupted() || isCancelledTask()) {
			
			throw new TaskCancelledException();
		}
	}

	/**
	 * 检查线程的状态，根据线程池对线程的管理，执行，控制着任务，所以我们一般在任务的执行中加上线程销毁的入口
	 * 
	 * @return true if the thread is interrupted
	 */
	private boolean isTaskInterrupted() {
		// Thread.interrupted() also clears the thread's interrupt status, so the interrupt is used
		// up here and becomes a TaskCancelledException.
		boolean isInterrupted = Thread.interrupted();
		if (isInterrupted) {
			
			WL.d(TAG, "isTaskInterrupted ---> Thread is interrupted.");
		}
		return isInterrupted;
	}

	/**
	 * 判断同一请求，不同的任务取消
	 * @return true if this task has been cancelled
	 */
	private boolean isCancelledTask() {
		
		return this.isCanceled.get();
	}

	@Override
	public void run() {
		if (handler != null) {
			handler.onSendRequest(taskId);
		}
		StringBuilder resultBuilder = new StringBuilder();
		/** ResponseBody的流*/
		InputStreamReader isr = null;
		InputStream inputStream = null;
		try {
			inputStream = this.httpRequester.getInputStream(engineInfo.url, engineInfo.httpMethod, engineInfo.requestParams);
			isr = new InputStreamReader(inputStream, "utf-8");

			// Checked right after connecting, so a task cancelled during the open gets onCancel
			// rather than a read.
			checkTaskCancelled();

			int len = -1;
			char[] buf = new char[1024];

			// Reads up to 1024 chars per pass; an empty body still gives onResponseSuccess with an
			// empty string.
			while ((len = isr.read(buf)) != -1) {
				resultBuilder.append(buf, 0, len);
				checkTaskCancelled();
			}

			if (handler != null) {
				handler.onResponseSuccess(taskId, resultBuilder.toString());
			}
			
			WL.d(TAG, "run ---> response result: " + resultBuilder.toString());

		} catch (NetworkErrorException e) {
			WL.e(TAG, "run ---> NetworkErrorException");
			
			if (handler != null) {
				handler.onNetworkException(taskId, e);
			}
		} catch (UnsupportedEncodingException e) {
			// This catch must stay ahead of IOException, which is its superclass, or it could
			// never be reached.
			WL.e(TAG, "run ---> UnsupportedEncodingException");
			
			if (handler != null) {
				handler.onException(taskId, e);
			}
		} catch (IOException e) {
			WL.e(TAG, "run ---> IOException");
			
			if (handler != null) {
				handler.onException(taskId, e);
			}
		} catch (TaskCancelledException e) {
			WL.e(TAG, "run ---> TaskCancelledException");
			
			if (handler != null) {
				handler.onCancel(taskId);
			}
		} finally {
			
			IoUtils.closeSilently(isr);
			IoUtils.closeSilently(inputStream);
			
			// Runs after success, failure and cancel alike, so the engine always hears about this
			// id once the task ends.
			HttpEngineApi.getInstance().cancel(taskId);
		}
	}

	/** Exception to indicate given task was cancelled during execution */
	static class TaskCancelledException extends Exception {
	}
	
	/** 每个任务的ID*/
	private static class EngineTaskCount {
		
		private static int count = 0;
		
		public static synchronized int nextId() {
			
			// If count passes Integer.MAX_VALUE it wraps negative and is reset, so that call
			// returns 0 and ids stay non-negative.
			if(++count < 0) {
				
				count = 0;
			}
			return count;
		}
	}
}
