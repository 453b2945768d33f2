/*
 * Base activity for the SDK screens: it resolves resources by name, requests runtime permissions
 * and wraps every HTTP request in one callback handler. Each request goes from
 * requestCallbackHandler to the handler's onAsync* callbacks, then to this activity's overridable
 * onAsyncReuqest* hooks. The isSendHttpRequesting flag is shared by those hooks. It is set at
 * request start and cleared on cancel, error or result. While it is set, back presses are ignored
 * and the subclass's submit button is disabled. Subclasses supply that button by overriding
 * getSubmitButton.
 */
package com.quanelia.sdk.gui.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.widget.EditText;

import com.quanelia.sdk.WanSDK;
import com.quanelia.sdk.core.http.handler.SimpleAsyncResponseHandler;
import com.quanelia.sdk.core.http.params.LoginResponseParams;
import com.quanelia.sdk.core.http.params.RegisterResponseParams;
import com.quanelia.sdk.core.http.params.ResponseParams;
import com.quanelia.sdk.gui.assist.CallbackObservable;
import com.quanelia.sdk.gui.assist.Constant;
import com.quanelia.sdk.gui.view.DialogFactory;
import com.quanelia.sdk.gui.view.ProgressDialog;
import com.quanelia.sdk.utils.ResUtils;
import com.quanelia.sdk.utils.ToolsUtils;
import com.quanelia.sdk.utils.WL;

public abstract class AppBaseActivity extends Activity {
    private static final String TAG = AppBaseActivity.class.getSimpleName();
    private static final int REQUEST_PERMISSION_CODE = 0;
    /**
     * True only between onAsyncReuqestStart and the next cancel, exception or result hook.
     * isForbidBackSuper reads it to block back navigation.
     */
    private boolean isSendHttpRequesting = false;

    /**
     * The get*Identifier helpers look up resource ids by name through ResUtils, keyed to this
     * activity's context.
     */
    public final int getViewIdentifier(String key) {
        return ResUtils.getViewIdentifier(this, key);
    }

    public final int getLayoutIdentifier(String key) {
        return ResUtils.getLayoutIdentifier(this, key);
    }

    public final int getDrawableIdentifier(String key) {
        return ResUtils.getDrawableIdentifier(this, key);
    }

    public final int getStyleIdentifier(String key) {
        return ResUtils.getStyleIdentifier(this, key);
    }

    public final int getColorIdentifier(String key) {
        return ResUtils.getColorIdentifier(this, key);
    }

    public final int getStringIdentifier(String key) {
        return ResUtils.getStringIdentifier(this, key);
    }

    public final int getArrayIdentifier(String key) {
        return ResUtils.getArrayIdentifier(this, key);
    }

    public final int getAnimationIdentifier(String key) {
        return ResUtils.getAnimationIdentifier(this, key);
    }

    public static boolean isPasswordVisableType(EditText editor) {
        if (editor != null) {
            int type = editor.getInputType();
            // The input type must equal 145 exactly, so any extra input-type flag makes this
            // false. A null editor also gives false.
            return 145 == type ? true : false;
        }
        return false;
    }

    /**
     * A request is made only when ToolsUtils reports the permission missing. Every permission uses
     * the same request code, and onRequestPermissionsResult does not check that code.
     */
    protected final void checkAppSelfPermission(String permission) {
        WL.d(TAG, "checkAppSelfPermission---> " + permission);
        if (!ToolsUtils.checkAppSelfPermission(getApplicationContext(), permission)) {
            ActivityCompat.requestPermissions(this, new String[]{permission}, REQUEST_PERMISSION_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first permission and its result are read. An empty grantResults array becomes
        // -1, which falls to the default branch of the switch below.
        int result = grantResults.length > 0 ? grantResults[0] : -1;
        String permission = (permissions != null && permissions.length > 0) ? permissions[0] : "";
        // 是否有权限
        switch (result) {
            case PackageManager.PERMISSION_GRANTED:
                WL.d(TAG, "onRequestPermissionsResult " + permission + " is PERMISSION_GRANTED");
                break;
            case PackageManager.PERMISSION_DENIED:
                WL.d(TAG, "onRequestPermissionsResult " + permission + " is PERMISSION_DENIED");
                break;
            default:
                WL.d(TAG, "onRequestPermissionsResult " + permission + " result is " + result);
                break;
        }
        // EmptyActivity opens after any READ_PHONE_STATE result, granted or denied, so it can then
        // ask for float window permission.
        if (Manifest.permission.READ_PHONE_STATE.equals(permission)) {
            startActivity(new Intent(this, EmptyActivity.class));
        }
    }

    /**
     * Subclasses may override this. By default back is refused while a request is in flight.
     */
    protected boolean isForbidBackSuper() {
        return isSendHttpRequesting;
    }

    /**
     * Null means no button is toggled during requests, and setSubmitButtonEnabled checks for null.
     */
    protected View getSubmitButton() {
        return null;
    }

    @Override
    public void onBackPressed() {
        if (!isForbidBackSuper()) {
            super.onBackPressed();
        }
    }

    private void setSubmitButtonEnabled(boolean enabled) {
        View button = getSubmitButton();
        if (button != null) {
            button.setEnabled(enabled);
        }
    }

    /**
     * A new handler, with its own progress dialog, is made for each request. The params are passed
     * back unchanged as the extras of the onAsyncReuqestCancel, onAsyncReuqestStart and
     * onAsyncReuqestResult hooks.
     */
    public final SimpleAsyncResponseHandler requestCallbackHandler(
            Class<? extends ResponseParams> clazz, Object... params) {
        return new AsyncCallbackHandler(clazz, params);

    }

    /**
     * @param taskId 异步请求的id，唯一标识此请求
     * @param extras 附加参数
     */
    public void onAsyncReuqestCancel(int taskId, Object... extras) {
        // A cancelled request releases the back-press block and re-enables the submit button.
        isSendHttpRequesting = false;
        setSubmitButtonEnabled(true);
        WL.d(TAG, "onAsyncReuqestCancel ---> flag: " + taskId);
    }

    /**
     * @param taskId 异步请求的id，唯一标识此请求
     * @param extras 附加参数
     */
    public void onAsyncReuqestStart(int taskId, Object... extras) {
        // Back presses stay blocked and the button stays disabled until one of the closing hooks
        // runs.
        isSendHttpRequesting = true;
        setSubmitButtonEnabled(false);
        WL.d(TAG, "onAsyncReuqestStart ---> flag: " + taskId);
    }

    /**
     * @param taskId         异步请求的id，唯一标识此请求
     * @param networkExcetio 抛出的exception
     */
    public void onAsyncReuqestNetworkException(int taskId, Exception networkExcetio) {
        isSendHttpRequesting = false;
        setSubmitButtonEnabled(true);
        WL.d(TAG, "onAsyncReuqestNetworkException ---> flag: " + taskId);
        // Errors are always reported under CALL_LOGIN, whichever request failed.
        CallbackObservable.getInstance().callExcetion(Constant.CallType.CALL_LOGIN, networkExcetio);
    }

    /**
     * @param taskId         异步请求的id，唯一标识此请求
     * @param exception 抛出的exception
     */
    public void onAsyncReuqestException(int taskId, Exception exception) {
        isSendHttpRequesting = false;
        setSubmitButtonEnabled(true);
        WL.d(TAG, "onAsyncReuqestException ---> flag: " + taskId);
        CallbackObservable.getInstance().callExcetion(Constant.CallType.CALL_LOGIN, exception);
    }

    /**
     * @param taskId   异步请求的id，唯一标识此请求
     * @param response 相应的返回数据
     * @param extras   附加参数
     */
    public void onAsyncReuqestResult(int taskId, ResponseParams response, Object... extras) {
        // Subclasses that override this should call super first so the flag and button are reset.
        isSendHttpRequesting = false;
        setSubmitButtonEnabled(true);
        WL.d(TAG, "onAsyncReuqestResult ---> flag: " + taskId);
    }

    /*****************************************************************
     * 以上为联网异步请求封装的公共处理结果,提供给所有 Activity
     ***************************************************************/

    @SuppressWarnings({"rawtypes", "unchecked"})
    private class AsyncCallbackHandler<T extends ResponseParams> extends
            SimpleAsyncResponseHandler<T> implements Handler.Callback {
        private static final int MSG_SHOW_PROGRESSBAR = 0;
        private static final int MSG_DISMISS_PROGRESSBAR = 1;
        private final ProgressDialog dialog;
        private final Handler mHandler;
        private final Object[] params;

        public AsyncCallbackHandler(Class<T> clazz, Object... params) {
            super(clazz);
            this.params = params;
            dialog = DialogFactory.createProgressDialog(AppBaseActivity.this);
            // Dialog messages are posted to the main looper, so the dialog is always shown and
            // dismissed on the UI thread, whatever thread the callbacks run on.
            mHandler = new Handler(getMainLooper(), this);
        }

        void sendShowProgressbarMessage() {
            // Both message kinds are cleared first, so only the newest show or dismiss is pending.
            // The show is delayed by 500 ms, so if a dismiss arrives 300 ms in, the pending show
            // is removed and the dialog never appears.
            mHandler.removeMessages(MSG_SHOW_PROGRESSBAR);
            mHandler.removeMessages(MSG_DISMISS_PROGRESSBAR);
            mHandler.sendEmptyMessageDelayed(MSG_SHOW_PROGRESSBAR, 500);
        }

        void sendDismissProgressbarMessage() {
            mHandler.removeMessages(MSG_SHOW_PROGRESSBAR);
            mHandler.removeMessages(MSG_DISMISS_PROGRESSBAR);
            mHandler.sendEmptyMessage(MSG_DISMISS_PROGRESSBAR);
        }

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_SHOW_PROGRESSBAR:
                    dialog.show();
                    break;

                case MSG_DISMISS_PROGRESSBAR:
                    dialog.dismiss();
                    break;

                default:
                    break;
            }
            // Returning true marks the message handled for both known and unknown codes.
            return true;
        }

        @Override
        public void onAsyncCancel(int taskId) {
            sendDismissProgressbarMessage();
            AppBaseActivity.this.onAsyncReuqestCancel(taskId, params);
        }

        @Override
        public void onAsyncSendRequest(int taskId) {
            sendShowProgressbarMessage();
            AppBaseActivity.this.onAsyncReuqestStart(taskId, params);
        }

        @Override
        public void onAsyncException(int taskId, Exception exception) {
            sendDismissProgressbarMessage();
            AppBaseActivity.this.onAsyncReuqestException(taskId, exception);
        }

        @Override
        public void onAsyncNetworkException(int taskId, Exception exception) {
            sendDismissProgressbarMessage();
            // 网络异常，提示
            DialogFactory.createConfirmDialog(
                    AppBaseActivity.this,
                    getString(getStringIdentifier("wan669_hint_network"))).show();
            AppBaseActivity.this.onAsyncReuqestNetworkException(taskId, exception);
        }

        @Override
        public void onAsyncResponseSuccess(int taskId, T response) {
            sendDismissProgressbarMessage();
            if (response != null) {
                // A state code other than 1 shows the server's message in a confirm dialog. With
                // code 1, a login or register response also opens the SDK window, but only if
                // float window permission is already held.
                if (1 != response.getState().getCode()) {
                    // 错误提示
                    String message = response.getState().getMsg();
                    DialogFactory.createConfirmDialog(AppBaseActivity.this, message).show();
                } else if (response instanceof LoginResponseParams || response instanceof RegisterResponseParams) {
                    if (ToolsUtils.checkFloatWindowPermission(getApplicationContext())) {
                        WanSDK.getInstance().openWindow();
                    }
                }
            }
            // The activity hook runs on every success callback, even with a null response or an
            // error code.
            AppBaseActivity.this.onAsyncReuqestResult(taskId, response, params);
        }
    }
}
