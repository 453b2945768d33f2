/*
 * Runs HTTP requests on a private thread pool. Each request-specific method wraps its parameter
 * object into PostRequestParams and builds an HttpEngineTask through get or post. submitTask then
 * records the task by id and queues it on the executor. The returned id is what cancelTask takes
 * to look the task up and cancel it. After shutdown the pool reference is null, so later
 * submissions are not run and return -1.
 */
package com.quanelia.sdk.core.http;

import com.quanelia.sdk.core.http.handler.AsyncResponseHandler;
import com.quanelia.sdk.core.http.params.BindPhoneReuqestParams;
import com.quanelia.sdk.core.http.params.CreateOrderRequestParams;
import com.quanelia.sdk.core.http.params.ExitInfoRequestParams;
import com.quanelia.sdk.core.http.params.LoginRequestParams;
import com.quanelia.sdk.core.http.params.ModifyPasswordReuqestParams;
import com.quanelia.sdk.core.http.params.PostRequestParams;
import com.quanelia.sdk.core.http.params.RegisterRequestParams;
import com.quanelia.sdk.core.http.params.RoleInfoRequestParams;
import com.quanelia.sdk.core.http.params.SendVerifyReuqestParams;
import com.quanelia.sdk.utils.WL;

import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * HttpEngine executes http request with thread pool, the {@link HttpEngineTask} is executed
 * in thread pool which is supported by {@link java.util.concurrent.ExecutorService}.
 * The thread pool size is given to the constructor.
 */
public final class HttpEngine {

    private static final String TAG = HttpEngine.class.getSimpleName();

    /**
     * Thread pool that's executes {@link HttpEngineTask}
     */
    ExecutorService httpThreadPool;

    /**
     * Holds all of the submitted tasks by id, used by {@link com.quanelia.sdk.core.http.HttpEngine#cancelTask(int)}.
     */
    HashMap<Integer, HttpEngineTask> tasks;

    HttpEngine(int threadPoolSize) {
        // Any size of 1 or less, including 0 or a negative value that newFixedThreadPool would
        // reject, gets a single-thread executor; a size of 4 gives four fixed threads.
        if (threadPoolSize <= 1) {                                          //含有一个线程的线程池
            httpThreadPool = Executors.newSingleThreadExecutor();
        } else {                                                            //含有固定个数的线程池
            httpThreadPool = Executors.newFixedThreadPool(threadPoolSize);
        }
        tasks = new HashMap<Integer, HttpEngineTask>();
    }

    /**
     * This method shuts down the thread pool. New tasks cannot be submitted after calling this method.
     */
    public void shutdown() {
        if (httpThreadPool != null && !httpThreadPool.isShutdown()) {
            // ExecutorService.shutdown lets already queued tasks finish but accepts no new ones;
            // nulling the field afterwards makes isShutdown true and makes submitTask refuse work
            // while the executor may still be draining.
            httpThreadPool.shutdown();
            httpThreadPool = null;
            WL.d(TAG, "Destroy HttpEngine thread pool");
        }
    }

    /**
     * Return True when the HTTP Engine is shutdown.
     */
    public boolean isShutdown() {
        // True both after shutdown, when the field is null, and when the executor reports itself
        // shut down.
        return (httpThreadPool == null) || httpThreadPool.isShutdown();
    }

    /**
     * Use this method submitted http engine task.
     */
    protected int submitTask(HttpEngineTask task) {
        // Stays -1 when the pool is gone; the task is then never run and its handler is not called
        // here.
        int taskId = -1;
        if (httpThreadPool != null && !httpThreadPool.isShutdown()) {
            // The id comes from the task itself; if a task reports an id already in the map, put
            // overwrites the earlier entry.
            taskId = task.getCurrentTaskId();
            // Recorded before execute so that cancelTask can find the task even if it starts
            // running at once.
            tasks.put(taskId, task);
            httpThreadPool.execute(task);              //提交任务到线程池
            WL.d(TAG, "Submit new task, id: " + taskId);
        }
        return taskId;                  //返回任务id，线程池不可用时为-1
    }

    /**
     * Call this method to cancel the task
     */
    public void cancelTask(int taskId) {
        WL.d(TAG, "Cancel old task, id: " + taskId);
        // An unknown or already cancelled id removes nothing and is ignored.
        HttpEngineTask task = tasks.remove(taskId);
        if(task != null){
            task.cancel();
        }
    }

    /**
     * A null handler is passed on as a null handler interface instead of being dereferenced, so
     * requests without a handler are allowed.
     */
    protected int get(String urlString, AsyncResponseHandler responseHandler){
        //创建HttpEngineTask并提交到线程池
        HttpEngineTask task = HttpEngineTask.createHttpGetEngineTask(urlString,
                responseHandler == null ? null : responseHandler.getResponseHanderInterface());
        return submitTask(task);
    }

    /**
     * Follows the same path as get, with the parameters carried into the POST task.
     */
    protected int post(String urlString, PostRequestParams requestParams,
                              AsyncResponseHandler responseHandler){
        HttpEngineTask task = HttpEngineTask.createHttpPostEngineTask(urlString, requestParams,
                responseHandler == null ? null : responseHandler.getResponseHanderInterface());
        return submitTask(task);
    }

    /**
     * Each endpoint method below only converts its own parameter type with
     * PostRequestParams.createRequestParams and posts it, returning the task id or -1.
     */
    public int login(String urlString, LoginRequestParams loginParams,
                     AsyncResponseHandler responseHandler){
        return post(urlString,PostRequestParams.createRequestParams(loginParams),responseHandler);
    }

    public int register(String urlString, RegisterRequestParams registerParams,
                               AsyncResponseHandler responseHandler) {
        return post(urlString, PostRequestParams.createRequestParams(registerParams),
                responseHandler);
    }

    public int sendPhoneVerify(String urlString, SendVerifyReuqestParams reuqestParams,
                                      AsyncResponseHandler responseHandler) {
        return post(urlString, PostRequestParams.createRequestParams(reuqestParams),
                responseHandler);
    }

    public int bindPhoneNumber(String urlString, BindPhoneReuqestParams reuqestParams,
                                      AsyncResponseHandler responseHandler) {
        return post(urlString, PostRequestParams.createRequestParams(reuqestParams),
                responseHandler);
    }

    public int modifyPassword(String urlString, ModifyPasswordReuqestParams reuqestParams,
                                     AsyncResponseHandler responseHandler) {
        return post(urlString, PostRequestParams.createRequestParams(reuqestParams),
                responseHandler);
    }

    public int getExitAppInfo(String urlString, ExitInfoRequestParams requestParams,
                                     AsyncResponseHandler responseHandler) {
        return post(urlString, PostRequestParams.createRequestParams(requestParams),
                responseHandler);
    }

    public int createOrder(String urlString, CreateOrderRequestParams requestParams,
                                  AsyncResponseHandler responseHandler) {
        return post(urlString, PostRequestParams.createRequestParams(requestParams),
                responseHandler);
    }

    public int uploadRoleInfo(String urlString, RoleInfoRequestParams requestParams,
                                     AsyncResponseHandler responseHandler) {
        return post(urlString, PostRequestParams.createRequestParams(requestParams),
                responseHandler);
    }

}
