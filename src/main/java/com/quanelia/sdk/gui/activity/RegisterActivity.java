/*
 * Runs the account registration screen: the user enters an account and password, can switch the
 * password between masked and plain text, and submits. submitUserRegisterInfo checks the input and
 * starts an asynchronous register request through HttpEngineApi, keeping its task id so onDestroy
 * can cancel it. The reply comes back in onAsyncReuqestResult. On success it saves the uid,
 * account and password to the engine DAO, then opens BindPhoneActivity or TipActivity, or reports
 * login success at once through CallbackObservable. A failure is reported through the same
 * observable with the server's code and message.
 */
package com.quanelia.sdk.gui.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.quanelia.sdk.core.http.HttpEngineApi;
import com.quanelia.sdk.core.http.HttpEngineDao;
import com.quanelia.sdk.core.http.handler.SimpleAsyncResponseHandler;
import com.quanelia.sdk.core.http.params.RegisterResponseParams;
import com.quanelia.sdk.core.http.params.ResponseParams;
import com.quanelia.sdk.core.http.params.bean.InfoPopup;
import com.quanelia.sdk.core.http.params.bean.LoginInfo;
import com.quanelia.sdk.core.http.params.bean.PhonePopup;
import com.quanelia.sdk.gui.assist.CallbackObservable;
import com.quanelia.sdk.gui.assist.Constant;
import com.quanelia.sdk.gui.view.DialogFactory;
import com.quanelia.sdk.gui.view.SwitchView;
import com.quanelia.sdk.utils.WL;

/**
 * 注册界面
 */
public class RegisterActivity extends AppBaseActivity {
    private static final String TAG = RegisterActivity.class.getSimpleName();

    private EditText mRegisterUserAccountEt;
    private EditText mRegisterUserPasswordEt;
    private SwitchView mSwitchView;
    private Button mRegisterSubmitBtn;
    /**
     * Id returned by HttpEngineApi.register. Each submit overwrites it, so onDestroy cancels only
     * the latest request, and before any submit it still holds 0.
     */
    private int mSumbitRegisterInfoTaskId;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is applied before super.onCreate so the transparent style is in place when the
        // window is set up. Layouts, views, styles and strings are all looked up by name through
        // the base class helpers.
        setTheme(getStyleIdentifier("style_activity_transparent_bg"));
        super.onCreate(savedInstanceState);
        checkAppSelfPermission(Manifest.permission.READ_PHONE_STATE);
        setContentView(getLayoutIdentifier("wan_activity_register"));
        onInitViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the register request whose id submitUserRegisterInfo stored.
        HttpEngineApi.getInstance().cancel(mSumbitRegisterInfoTaskId);
    }

    @Override
    protected View getSubmitButton() {
        return mRegisterSubmitBtn;
    }

    @Override
    public void onBackPressed() {
        // The press is ignored while the base class reports back as forbidden. Otherwise the
        // caller gets RESULT_CANCELED, the same result returnToLoginActivity gives.
        if (!isForbidBackSuper()) {
            setResult(Activity.RESULT_CANCELED);
            super.onBackPressed();
        }
    }

    private void onInitViews() {
        mRegisterUserAccountEt = (EditText) findViewById(getViewIdentifier("activity_register_user_account"));
        mRegisterUserPasswordEt = (EditText) findViewById(getViewIdentifier("activity_register_user_password"));
        mSwitchView = (SwitchView) findViewById(getViewIdentifier("activity_register_password_switch"));
        mRegisterSubmitBtn = (Button) findViewById(getViewIdentifier("activity_register_sumbit_btn"));
        //初始化输入框 密码显示方式
        mRegisterUserPasswordEt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
    }

    public void returnToLoginActivity(View view) {
        setResult(Activity.RESULT_CANCELED);
        finish();
    }

    //切换用户密码显示类型(即 明文显示和密文显示)
    public void switchUserRegisterPasswordDisplayType(View view) {
        // The switch is read after the click. An opened switch shows the password as plain text,
        // and a closed one masks it again with the same type set in onInitViews.
        if (mSwitchView.isOpened()) {
            //text可见
            mRegisterUserPasswordEt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        } else {
            //text为密文
            mRegisterUserPasswordEt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }
    }

    /**
     * 提交用户注册信息
     */
    public void submitUserRegisterInfo(View view) {
        // Both fields are trimmed before the checks, so outer spaces are dropped silently and only
        // inner ones are rejected. For example, ' ab c ' becomes 'ab c' and gets the blank-space
        // dialog, while ' abc ' is sent as 'abc'.
        String registerAccount = mRegisterUserAccountEt.getText().toString().trim();
        String registerPassword = mRegisterUserPasswordEt.getText().toString().trim();
        WL.d(TAG, "registerAccount: " + registerAccount);
        //所输用户名不能为空
        if (TextUtils.isEmpty(registerAccount)) {
            //用户名为空的情况下
            DialogFactory.createConfirmDialog(this, getString(getStringIdentifier("wan669_hint_account"))).show();
            // Each check shows its own confirm dialog and returns, so only the first rule that
            // fails is reported and no request is sent.
            return;
        }
        //所输密码不能为空
        if (TextUtils.isEmpty(registerPassword)) {
            //密码为空的情况下
            DialogFactory.createConfirmDialog(this, getString(getStringIdentifier("wan669_hint_password"))).show();
            return;
        }
        //所输密码 账号不能有空格
        if (registerPassword.contains(" ") || registerAccount.contains(" ")) {
            //密码填写有误
            DialogFactory.createConfirmDialog(this, getString(getStringIdentifier("wan669_hint_password_blank"))).show();
            return;
        }
        //Async request
        SimpleAsyncResponseHandler responseHandler = requestCallbackHandler(RegisterResponseParams.class,
                registerAccount, registerPassword);
        // The account and password go to requestCallbackHandler as extra values.
        // onAsyncReuqestResult casts object[0] and object[1] back to them in this same order, so
        // the two places must stay aligned.
        mSumbitRegisterInfoTaskId = HttpEngineApi.getInstance().register(registerAccount, registerPassword, responseHandler);
    }

    @Override
    public void onAsyncReuqestResult(int flag, ResponseParams response, Object... object) {
        // Nothing more happens on a null response. A non-null one is split on its state code,
        // where 1 means success and any other code is passed on as a login failure.
        super.onAsyncReuqestResult(flag, response, object);
        if (response != null) {
            int responseCode = response.getState().getCode();
            //如果请求成功
            if (1 == responseCode) {
                if (response instanceof RegisterResponseParams) {
                    RegisterResponseParams.RegisterResponseData registerResponseData = ((RegisterResponseParams) response).getData();
                    String userUID = registerResponseData.getId();
                    HttpEngineDao wanSDKDataDao = HttpEngineApi.getInstance().getEngineDao();
                    // The uid, account and password are stored before any branch below runs, so
                    // they are saved whichever next screen follows.
                    wanSDKDataDao.saveUserUID(userUID);
                    wanSDKDataDao.saveUserAccount((String) object[0]);
                    wanSDKDataDao.saveUserPassword((String) object[1]);
                    //创建 用户登录信息
                    LoginInfo loginInfo = new LoginInfo(userUID, registerResponseData.getTicket(), registerResponseData.getExpires_in());
                    PhonePopup phonePopup = registerResponseData.getPhone_popup();
                    InfoPopup infoPopup = registerResponseData.getInfo_popup();
                    // A phone popup with status "1" takes precedence over an info popup. Either
                    // follow-up screen gets the login info and the info popup as extras, and this
                    // screen finishes with RESULT_OK. The success callback is left to those
                    // screens; TipActivity sends it when dismissed.
                    if (phonePopup != null && "1".equals(phonePopup.getStatus())) {
                        Intent intent = new Intent(this, BindPhoneActivity.class);
                        intent.setPackage(getPackageName());
                        intent.putExtra("loginInfo", loginInfo);
                        intent.putExtra("infoPopup", infoPopup);
                        startActivity(intent);
                        setResult(Activity.RESULT_OK);
                        finish();
                    } else if (infoPopup != null && "1".equals(infoPopup.getStatus())) {
                        Intent intent = new Intent(this, TipActivity.class);
                        intent.setPackage(getPackageName());
                        intent.putExtra("loginInfo", loginInfo);
                        intent.putExtra("infoPopup", infoPopup);
                        startActivity(intent);
                        setResult(Activity.RESULT_OK);
                        finish();
                    } else {
                        //创建成功
                        WL.w(TAG, "register finished.");
                        CallbackObservable callbackObserverable = CallbackObservable.getInstance();
                        String message = getString(getStringIdentifier("wan669_sdk_messag_login_successs"));
                        // With no popup to show, login success is reported here directly, with the
                        // LoginInfo string as the payload.
                        callbackObserverable.callResponseResult(Constant.CallType.CALL_LOGIN,
                                Constant.LoginState.LOGIN_SUCCESS, message, loginInfo.toString());
                        setResult(Activity.RESULT_OK);
                        finish();
                    }
                }
            } else {
                CallbackObservable callbackObserverable = CallbackObservable.getInstance();
                String message = response.getState().getMsg();
                // A failure passes the server's own code as the login state, with its message and
                // no login info. This screen stays open.
                callbackObserverable.callResponseResult(Constant.CallType.CALL_LOGIN, responseCode, message, null);
            }
        }
    }

}
