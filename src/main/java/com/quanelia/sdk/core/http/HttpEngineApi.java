/*
 * The one entry to WanSDK's server: init keeps the configuration that HttpEngineTask reads and
 * starts the HttpEngine; each request method builds its params class and posts it through the
 * engine, returning the task id (-1 when the engine is not running). The float extension bar's
 * pages are GET URLs signed by GetRequestParams.
 */
package com.quanelia.sdk.core.http;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.quanelia.sdk.WanSDKConfiguration;
import com.quanelia.sdk.core.http.handler.AsyncResponseHandler;
import com.quanelia.sdk.core.http.params.BindPhoneReuqestParams;
import com.quanelia.sdk.core.http.params.CreateOrderRequestParams;
import com.quanelia.sdk.core.http.params.ExitInfoRequestParams;
import com.quanelia.sdk.core.http.params.ExitInfoResponseParams;
import com.quanelia.sdk.core.http.params.GetRequestParams;
import com.quanelia.sdk.core.http.params.LoginRequestParams;
import com.quanelia.sdk.core.http.params.LogoutRequestParams;
import com.quanelia.sdk.core.http.params.ModifyPasswordReuqestParams;
import com.quanelia.sdk.core.http.params.PostRequestParams;
import com.quanelia.sdk.core.http.params.RegisterRequestParams;
import com.quanelia.sdk.core.http.params.RoleInfoRequestParams;
import com.quanelia.sdk.core.http.params.SendVerifyReuqestParams;
import com.quanelia.sdk.core.http.params.bean.Goods;
import com.quanelia.sdk.core.http.params.bean.PayType;
import com.quanelia.sdk.core.http.params.bean.RoleInfo;
import com.quanelia.sdk.core.http.params.bean.VerifyType;
import com.quanelia.sdk.core.system.DeviceInfo;
import com.quanelia.sdk.utils.WL;

/**
 * Requests and page URLs need init first: before it, configuration and dao are null and the
 * methods that read them throw NullPointerException.
 */
public final class HttpEngineApi {

    private static final String TAG = HttpEngineApi.class.getSimpleName();

    /** WanSDK 服务器 */
    private static final String SERVER_URL = "http://wansdk.server.example/api";
    /**
     * Base URL the float bar's GET pages are built on by getPageUrl.
     */
    private static final String PAGE_URL = "http://wansdk.server.example/h5/float";

    /**
     * volatile so double-checked locking in getInstance never hands out a partly constructed
     * instance.
     */
    private static volatile HttpEngineApi instance;

    /** Read by HttpEngineTask when it builds a task. */
    WanSDKConfiguration configuration;
    /**
     * Null before init and after destroy; each request method then returns -1 instead of posting.
     */
    private HttpEngine httpEngine;
    /**
     * Rebuilt on each init and kept by destroy, so the saved uid stays readable after the engine
     * stops.
     */
    private HttpEngineDao dao;

    private HttpEngineApi() {
    }

    /**
     * The unlocked first check skips the lock once the instance exists; the second check inside
     * stops two racing threads from each building one.
     */
    public static HttpEngineApi getInstance() {
        if (instance == null) {
            synchronized (HttpEngineApi.class) {
                if (instance == null) {
                    instance = new HttpEngineApi();
                }
            }
        }
        return instance;
    }

    /**
     * Synchronized with destroy, so the two never interleave on httpEngine.
     */
    public synchronized void init(WanSDKConfiguration configuration) {
        this.configuration = configuration;
        // A running engine is kept, so a changed thread pool size in a new configuration applies
        // only after destroy; a shut-down one is replaced.
        if (httpEngine == null || httpEngine.isShutdown()) {
            httpEngine = new HttpEngine(configuration.getThreadPoolSize());
        }
        dao = new HttpEngineDao(configuration.getApplicationContext());
    }

    /**
     * Configuration and dao survive, so isLoggedIn and the page URLs still work while requests
     * return -1 until the next init.
     */
    public synchronized void destroy() {
        if (httpEngine != null) {
            httpEngine.shutdown();
            httpEngine = null;
        }
    }

    /**
     * Does nothing when the engine is gone; otherwise the task id is handed to cancelTask as is.
     */
    public void cancel(int taskId) {
        if (httpEngine != null) {
            httpEngine.cancelTask(taskId);
        }
    }

    /** 有保存的用户 uid 即为已登录 */
    public boolean isLoggedIn() {
        // A null dao before init gives false rather than throwing.
        return dao != null && !TextUtils.isEmpty(dao.readUserUID());
    }

    public HttpEngineDao getEngineDao() {
        // Returns null before init.
        return dao;
    }

    private String getGameId() {
        return configuration.getGameId();
    }

    private int getChannelId() {
        return configuration.getChannelId();
    }

    public int login(String account, String password, AsyncResponseHandler responseHandler) {
        // All device details are gathered on the calling thread, before the engine check, so the
        // work is done even when -1 comes back.
        Context context = configuration.getApplicationContext();
        LoginRequestParams params = new LoginRequestParams(account, password);
        params.setGame_id(getGameId());
        params.setChannel_id(getChannelId());
        params.setTotalMemory(DeviceInfo.getTotalMemory(context));
        params.setAvailMemory(DeviceInfo.getAvailMemory(context));
        params.setMaxCpuFreq(DeviceInfo.getMaxCpuFreq());
        params.setMinCpuFre(DeviceInfo.getMinCpuFreq());
        params.setCurCpuFreq(DeviceInfo.getCurCpuFreq());
        params.setCpuName(DeviceInfo.getCpuName());
        params.setAllApp(DeviceInfo.getAllApp(context));
        params.setMacAddress(DeviceInfo.getMacAddress(context));
        params.setBrand(android.os.Build.BRAND);
        params.setModel(android.os.Build.MODEL);
        return httpEngine == null ? -1 : httpEngine.login(SERVER_URL, params, responseHandler);
    }

    public int register(String account, String password, AsyncResponseHandler responseHandler) {
        RegisterRequestParams params = new RegisterRequestParams(account, password, getGameId(), getChannelId());
        return httpEngine == null ? -1 : httpEngine.register(SERVER_URL, params, responseHandler);
    }

    public int sendPhoneVerifyCode(String account, VerifyType verifyType, AsyncResponseHandler responseHandler) {
        // The server gets verifyType's ordinal, its declaration position, so reordering
        // VerifyType's constants changes the code sent.
        SendVerifyReuqestParams params = new SendVerifyReuqestParams(account, verifyType.ordinal(), getGameId());
        return httpEngine == null ? -1 : httpEngine.sendPhoneVerify(SERVER_URL, params, responseHandler);
    }

    public int bindPhoneNumber(String phone, String verifyCode, AsyncResponseHandler responseHandler) {
        // Takes the uid saved in dao at call time; the request is built even when isLoggedIn is
        // false.
        BindPhoneReuqestParams params = new BindPhoneReuqestParams(dao.readUserUID(), phone, verifyCode, getGameId());
        return httpEngine == null ? -1 : httpEngine.bindPhoneNumber(SERVER_URL, params, responseHandler);
    }

    public int modifyPassword(String account, String newPassword, String verifyCode,
                              AsyncResponseHandler responseHandler) {
        // Identified by the account passed in, not the saved uid, so no saved uid is needed.
        ModifyPasswordReuqestParams params = new ModifyPasswordReuqestParams(account, newPassword, verifyCode, getGameId());
        return httpEngine == null ? -1 : httpEngine.modifyPassword(SERVER_URL, params, responseHandler);
    }

    public int createOrder(PayType payType, Goods goods, AsyncResponseHandler responseHandler) {
        // Uses payType.getType() rather than an ordinal, so PayType's constant order does not
        // matter here.
        CreateOrderRequestParams params = new CreateOrderRequestParams(dao.readUserUID(), getGameId(),
                payType.getType(), getChannelId(), goods);
        return httpEngine == null ? -1 : httpEngine.createOrder(SERVER_URL, params, responseHandler);
    }

    public int uploadRoleInfo(RoleInfo roleInfo, AsyncResponseHandler responseHandler) {
        RoleInfoRequestParams params = new RoleInfoRequestParams(dao.readUserUID(), getGameId(), roleInfo);
        return httpEngine == null ? -1 : httpEngine.uploadRoleInfo(SERVER_URL, params, responseHandler);
    }

    public int logout(AsyncResponseHandler responseHandler) {
        LogoutRequestParams params = new LogoutRequestParams(dao.readUserUID(), getGameId());
        // Goes through the engine's generic post, with PostRequestParams.createRequestParams
        // building the body, instead of a dedicated engine method.
        return httpEngine == null ? -1
                : httpEngine.post(SERVER_URL, PostRequestParams.createRequestParams(params), responseHandler);
    }

    /**
     * The answer's image URL is saved for the exit dialog before the caller's handler hears it.
     */
    public int getExitAppInfo(final AsyncResponseHandler responseHandler) {
        ExitInfoRequestParams params = new ExitInfoRequestParams(getGameId(), getChannelId());
        // Wraps the caller's handler: every callback is passed on unchanged, and only a success
        // also saves the exit image URL.
        AsyncResponseHandler saver = new AsyncResponseHandler() {
            @Override
            public void onAsyncSendRequest(int taskId) {
                responseHandler.onAsyncSendRequest(taskId);
            }

            @Override
            public void onAsyncResponseSuccess(int taskId, String response) {
                try {
                    ExitInfoResponseParams exitInfo = new Gson().fromJson(response, ExitInfoResponseParams.class);
                    // Saves only when the state code is 1 and data is present; any other answer
                    // leaves the earlier saved URL in place.
                    if (exitInfo != null && exitInfo.getState().getCode() == 1 && exitInfo.getData() != null) {
                        dao.saveExitAppInfo(exitInfo.getData().getImg_url());
                    }
                } catch (JsonSyntaxException e) {
                    // A malformed body is logged, not thrown, so the caller still hears the raw
                    // response.
                    WL.e(TAG, "getExitAppInfo ---> " + e.getMessage());
                }
                // Runs after the save, so a caller reading dao in this callback already sees the
                // new URL.
                responseHandler.onAsyncResponseSuccess(taskId, response);
            }

            @Override
            public void onAsyncCancel(int taskId) {
                responseHandler.onAsyncCancel(taskId);
            }

            @Override
            public void onAsyncException(int taskId, Exception e) {
                responseHandler.onAsyncException(taskId, e);
            }

            @Override
            public void onAsyncNetworkException(int taskId, Exception e) {
                responseHandler.onAsyncNetworkException(taskId, e);
            }
        };
        // The wrapper, not the caller's handler, goes to the engine.
        return httpEngine == null ? -1 : httpEngine.getExitAppInfo(SERVER_URL, params, saver);
    }

    /**
     * Reads the game id and uid at call time, so a URL must be rebuilt after login or logout to
     * carry the new uid.
     */
    private String getPageUrl(String service) {
        return new GetRequestParams.Builder()
                .setService(service)
                .setGameId(getGameId())
                .setUid(dao.readUserUID())
                .build()
                .toParamsString(PAGE_URL);
    }

    /**
     * Each page getter differs only in the service name passed to getPageUrl.
     */
    public String getUserHttpRequestUrl() {
        return getPageUrl("user");
    }

    public String getStrategyHttpRequestUrl() {
        return getPageUrl("strategy");
    }

    public String getCustomServiceHttpRequestUrl() {
        return getPageUrl("customService");
    }

    public String getGiftsHttpRequestUrl() {
        return getPageUrl("gifts");
    }
}
