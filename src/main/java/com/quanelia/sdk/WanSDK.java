/*
 * Provides the single entry point through which a host app drives the SDK. A lazily created
 * singleton keeps the first WanSDKConfiguration passed to init, and every later call reads its
 * application context. init must come first: it sets up HttpEngineApi, sends the exit-info request
 * and starts FloatWindowService, while login, pay, uploadRoleInfo, logout and the window calls
 * throw through checkInitValue until then. Login and payment are handed to activities started in a
 * new task, with the caller's WanSDKCallback stored in CallbackObservable. destroy shuts the
 * engine and service down and drops the singleton, so the next getInstance builds a fresh one.
 */
package com.quanelia.sdk;

import android.app.Activity;
import android.content.Intent;

import com.quanelia.sdk.core.http.HttpEngineApi;
import com.quanelia.sdk.core.http.HttpEngineDao;
import com.quanelia.sdk.core.http.handler.SimpleAsyncResponseHandler;
import com.quanelia.sdk.core.http.params.ExitInfoResponseParams;
import com.quanelia.sdk.core.http.params.RoleInfoResponseParams;
import com.quanelia.sdk.core.http.params.bean.Goods;
import com.quanelia.sdk.core.http.params.bean.RoleInfo;
import com.quanelia.sdk.core.http.params.bean.State;
import com.quanelia.sdk.gui.activity.LoginActivity;
import com.quanelia.sdk.gui.activity.PaymentActivity;
import com.quanelia.sdk.gui.assist.CallbackObservable;
import com.quanelia.sdk.gui.assist.Constant;
import com.quanelia.sdk.gui.service.FloatWindowService;
import com.quanelia.sdk.gui.view.DialogFactory;
import com.quanelia.sdk.utils.ResUtils;
import com.quanelia.sdk.utils.WL;

/**
 * @Description This is the core class of the SDK and the only interface to the developer, who
 * must use this class to access all of the functions provided by the SDK.
 */
public final class WanSDK {

    private static final String TAG = WanSDK.class.getSimpleName();
    /**
     * Declared volatile so the double-checked test in getInstance never sees a reference to a
     * partly constructed object from another thread; destroyInstance resets it to null.
     */
    private static volatile WanSDK instance = null;
    /**
     * Null until init and again after destroy; checkInitValue relies on this to reject calls made
     * outside that window.
     */
    private WanSDKConfiguration configuration;

    private WanSDK() {
    }

    public static WanSDK getInstance() {
        // The outer check skips locking once the instance exists; the inner check, inside the
        // lock, stops two threads that both saw null from each creating an instance.
        if (instance == null) {
            synchronized (WanSDK.class) {
                if (instance == null) {
                    instance = new WanSDK();
                }
            }
        }
        return instance;
    }

    //Call destroy() to clear the instance
    private static void destroyInstance() {
        // Only destroy calls this, so the next getInstance creates a new WanSDK with no
        // configuration.
        instance = null;
    }

    /**
     * Sets up the WanSDK's configurations. If you change WanSDK configurations after WanSDK is already initialized
     * you must call WanSDK.destroy() at first.
     *
     * @throws IllegalArgumentException if <b>configuration</b> parameter is null.
     */
    //锁同步，每次只有一个线程能访问改方法
    public synchronized void init(WanSDKConfiguration configuration) {
        // Checked before any state changes, so a null argument leaves an existing configuration
        // untouched.
        if (configuration == null) {
            throw new IllegalArgumentException("WanSDK configuration can not be initialized with null");
        }
        // A second init while configured keeps the earlier configuration and only logs a warning,
        // but the engine init and request below still run with the argument of this call.
        if (this.configuration == null) {                           //只保留第一次传入的 WanSDKConfiguration
            this.configuration = configuration;
        } else {
            WL.w(TAG, "Try to initialize WanSDK which had already been initialized before. "
                    + "To re-init WanSDK with new configuration call WanSDK.destroy() at first.");
        }
        HttpEngineApi.getInstance().init(configuration);
        // The success override is empty; exitApp later reads the exit image URL from the engine
        // dao, not from this handler.
        HttpEngineApi.getInstance().getExitAppInfo(                 //退出游戏的参数请求
                new SimpleAsyncResponseHandler<ExitInfoResponseParams>(
                        ExitInfoResponseParams.class) {
                    @Override
                    public void onAsyncResponseSuccess(int statusCode,
                                                       ExitInfoResponseParams data) {
                    }
                });
        // Runs after the field is assigned because it reads configuration.context.
        startFloatWindowService();
    }

    /**
     * Destroys WanSDK (shuts down the http engine, stops the float window service and clears the configuration).
     */
    public synchronized void destroy() {
        HttpEngineApi.getInstance().destroy();
        // The service is stopped before the configuration is cleared because
        // stopFloatWindowService reads configuration.context; with no configuration there is none.
        if (configuration != null) {
            stopFloatWindowService();
            configuration = null;
            WL.d(TAG, "Destroy WanSDK configuration");
        }
        destroyInstance();
    }

    //获取GameId
    public String getGameId() {
        // Falls back to "0", the same value the Builder uses when no game id is set, so callers
        // get a value before init or after destroy.
        return configuration != null ? configuration.getGameId() : "0";
    }

    //验证是否初始化
    private void checkInitValue() {
        if (configuration == null) {
            throw new IllegalArgumentException("WanSDK configuration is not be initialized.");
        }
    }

    //验证用户是否登录
    public final boolean isLoggedIn() {
        return HttpEngineApi.getInstance().isLoggedIn();
    }

    /**
     * Shows the exit dialog with the saved exit image.
     *
     * @param activity The Activity the dialog is shown in.
     */
    public void exitApp(Activity activity) {
        HttpEngineDao dao = HttpEngineApi.getInstance().getEngineDao();
        String imageUrl = dao.readExitAppInfo();
        DialogFactory.createExitAppDialog(activity, imageUrl).show();   //显示退出游戏的 Dialog
    }

    /**
     * This method must be called after the getInstance().init() method call.
     *
     * @param callback The callback to let developers know if user has logged in successfully.
     */
    public void login(WanSDKCallback callback) {
        checkInitValue();
        // LoginActivity reaches the callback through the shared CallbackObservable, not through
        // the Intent.
        CallbackObservable.getInstance().setLoginCallbackObserver(callback);    //传递 登陆回调监听者
        Intent intent = new Intent(configuration.context, LoginActivity.class);
        intent.setPackage(configuration.context.getPackageName());
        // The stored context is the application context, not an Activity, and starting an activity
        // from such a context needs FLAG_ACTIVITY_NEW_TASK.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);     //设置新的任务栈存LoginActivity
        configuration.context.startActivity(intent);
    }

    public void pay(Goods goods, WanSDKCallback callback) {
        checkInitValue();
        // Payment needs a logged-in user; otherwise the callback is answered at once with code 4
        // and the not-logged-in string resource, and no activity starts.
        if (isLoggedIn()) {
            CallbackObservable.getInstance().setPayCallbackObserver(callback);
            Intent intent = new Intent(configuration.context, PaymentActivity.class);
            intent.setPackage(configuration.context.getPackageName());
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Goods travels as an Intent extra, so PaymentActivity reads it back under the key
            // "goods".
            intent.putExtra("goods", goods);
            configuration.context.startActivity(intent);
        } else {
            WL.w(TAG, "pay ---> The user is not logged in yet.");
            if (callback != null) {
                //返回用户没有登录成功 wan669_sdk_messag_not_logged
                String msg = ResUtils.getString(configuration.context,
                        "wan669_sdk_messag_not_logged");
                callback.onWanSDKResponse(Constant.PayState.PAY_INIT_NOT_LOGGED, msg, null);
            }
        }
    }

    public void uploadRoleInfo(RoleInfo roleInfo, WanSDKCallback callback) {
        checkInitValue();
        if (isLoggedIn()) {
            // The Callback wrapper turns the server State into onWanSDKResponse and forwards both
            // exception kinds to onWanSDKException.
            HttpEngineApi.getInstance().uploadRoleInfo(roleInfo, new Callback(callback));
        } else {
            WL.w(TAG, "uploadRoleInfo ---> The user is not logged in yet.");
            if (callback != null) {
                //返回用户没有登录成功 wan669_sdk_messag_not_logged
                String msg = ResUtils.getString(configuration.context,
                        "wan669_sdk_messag_not_logged");
                callback.onWanSDKResponse(4, msg, null);
            }
        }
    }

    public void logout() {
        checkInitValue();
        // closeWindow sends its intent only while isLoggedIn() is true, so it is called before the
        // logout request.
        closeWindow();
        HttpEngineApi.getInstance().logout(null);
        // logout is given no handler, so nothing here waits for or reports its result; the stored
        // user id is then overwritten with an empty string.
        HttpEngineApi.getInstance().getEngineDao().saveUserUID("");
    }

    private void startFloatWindowService() {
        Intent intent = new Intent(configuration.context, FloatWindowService.class);
        intent.setPackage(configuration.context.getPackageName());
        // The service gets the inverse of isForbidAutoControl, so the Builder default of false
        // means auto control is on.
        intent.putExtra("activityCount", configuration.activityCount);
        intent.putExtra("isAutoControl", !configuration.isForbidAutoControl);
        configuration.context.startService(intent);
    }

    private void stopFloatWindowService() {
        Intent intent = new Intent(configuration.context, FloatWindowService.class);
        intent.setPackage(configuration.context.getPackageName());
        configuration.context.stopService(intent);
    }

    public void openWindow() {
        checkInitValue();
        if (isLoggedIn()) {
            WL.d(TAG, "openWindow ---> ");
            Intent intent = new Intent(configuration.context, FloatWindowService.class);
            intent.setPackage(configuration.context.getPackageName());
            // startService on a service that is already running delivers this intent to it again;
            // openWindow sends flag true and closeWindow sends false.
            intent.putExtra("flag", true);
            configuration.context.startService(intent);
        } else {
            WL.w(TAG, "openWindow ---> The user is not logged in yet.");
        }
    }

    public void closeWindow() {
        checkInitValue();
        if (isLoggedIn()) {
            WL.d(TAG, "closeWindow ---> ");
            Intent intent = new Intent(configuration.context, FloatWindowService.class);
            intent.setPackage(configuration.context.getPackageName());
            intent.putExtra("flag", false);
            configuration.context.startService(intent);
        } else {
            WL.w(TAG, "closeWindow ---> The user is not logged in yet.");
        }
    }

    /**
     * Adapts a role-info response to WanSDKCallback; a null callback makes every branch a no-op.
     */
    private static final class Callback extends SimpleAsyncResponseHandler
            <RoleInfoResponseParams> {
        private final WanSDKCallback callback;

        Callback(WanSDKCallback callback) {
            super(RoleInfoResponseParams.class);
            this.callback = callback;
        }

        @Override
        public void onAsyncResponseSuccess(int statusCode, RoleInfoResponseParams data) {
            // A null data is dropped, so the caller then gets no response at all; otherwise the
            // State code and message are passed on with null extra data.
            if (callback != null && data != null) {
                State state = data.getState();
                callback.onWanSDKResponse(state.getCode(), state.getMsg(), null);
            }
        }

        @Override
        public void onAsyncException(int flag, Exception ex) {
            // The base handler runs first, then the exception object itself reaches the caller.
            super.onAsyncException(flag, ex);
            if (callback != null) {
                callback.onWanSDKException(ex);
            }
        }

        @Override
        public void onAsyncNetworkException(int flag, Exception ex) {
            super.onAsyncNetworkException(flag, ex);
            if (callback != null) {
                callback.onWanSDKException(ex);
            }
        }
    }

}
