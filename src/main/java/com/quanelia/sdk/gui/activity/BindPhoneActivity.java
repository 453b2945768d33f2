/*
 * Screen that binds a phone number to the account whose LoginInfo came in the launching Intent.
 * The user requests a verification code through the parent's requestVerifyCode, then submits the
 * number and code. The bind request's task id is stored so only its result is acted on and so
 * onDestroy can cancel it. Backing out or skipping reports result code 4 under CALL_LOGIN. A
 * successful bind either opens TipActivity or reports login success with code 1, then closes.
 */
package com.quanelia.sdk.gui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.quanelia.sdk.core.http.HttpEngineApi;
import com.quanelia.sdk.core.http.handler.SimpleAsyncResponseHandler;
import com.quanelia.sdk.core.http.params.BindPhoneResponseParams;
import com.quanelia.sdk.core.http.params.ResponseParams;
import com.quanelia.sdk.core.http.params.bean.InfoPopup;
import com.quanelia.sdk.core.http.params.bean.LoginInfo;
import com.quanelia.sdk.core.http.params.bean.VerifyType;
import com.quanelia.sdk.gui.assist.CallbackObservable;
import com.quanelia.sdk.gui.assist.Constant;
import com.quanelia.sdk.gui.view.DialogFactory;
import com.quanelia.sdk.utils.ToolsUtils;

public class BindPhoneActivity extends PhoneVerifyActivity {
    private static final String TAG = BindPhoneActivity.class.getSimpleName();
    private EditText mBindPhoneNumberEt;
    private Button mSendVerifyCodeBtn;
    private EditText mVerifyCodeEt;
    private Button mBindPhoneBtn;
    /**
     * Stays 0 until a bind is submitted. It is written when the request is issued and compared in
     * onAsyncReuqestResult.
     */
    private volatile int mSumbitVerifyInfoTaskId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutIdentifier("wan_activity_bind_phone"));
        onInitViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the stored bind task id, which is 0 if nothing was submitted.
        HttpEngineApi.getInstance().cancel(mSumbitVerifyInfoTaskId);
    }


    /**
     * Returns null when there is no Intent or it has no "loginInfo" extra. Callers then pass a
     * null info string.
     */
    LoginInfo getLoginInfo() {
        Intent intent = getIntent();
        return intent != null ? intent.getParcelableExtra("loginInfo") : null;
    }

    private void onInitViews() {
        mBindPhoneNumberEt = (EditText) findViewById(getViewIdentifier("activity_bindphone_number_et"));
        mVerifyCodeEt = (EditText) findViewById(getViewIdentifier("activity_bindphone_verify_code_et"));
        mSendVerifyCodeBtn = (Button) findViewById(getViewIdentifier("activity_bindphone_send_verify_btn"));
        mBindPhoneBtn = (Button) findViewById(getViewIdentifier("activity_bindphone_submit_btn"));
    }

    @Override
    protected Button getSendVerifyCodeView() {
        return mSendVerifyCodeBtn;
    }

    @Override
    protected EditText getEditorVerifyCodeView() {
        return mVerifyCodeEt;
    }

    @Override
    protected View getSubmitButton() {
        // Lets the base class disable the bind button while a request is in flight.
        return mBindPhoneBtn;
    }

    public void sendPhoneVerifyCode(View view) {
        String mobile = mBindPhoneNumberEt.getText().toString().trim();
        // Checks run in order: empty number, then phone format, and only then is a code requested.
        // A blank field shows the "enter number" hint, not the format hint.
        if (TextUtils.isEmpty(mobile)) {
            DialogFactory.createConfirmDialog(this,
                    getString(getStringIdentifier("wan669_hint_telephonenumber"))).show();
        } else if (!ToolsUtils.checkCellphone(mobile) ) {
            DialogFactory.createConfirmDialog(this,
                        getString(getStringIdentifier("wan669_hint_phonecurrent")))
                        .show();
        } else {
            requestVerifyCode(mobile,VerifyType.PHONE_VERIFY);
        }
    }

    @Override
    public void onBackPressed() {
        // Cancellation is reported only when back is allowed. While a request runs, the press does
        // nothing and nothing is reported.
        if (!isForbidBackSuper()) {
            LoginInfo loginInfo = getLoginInfo();
            String info = loginInfo == null ? null : loginInfo.toString();
            CallbackObservable.getInstance().callResponseResult(
                    Constant.CallType.CALL_LOGIN, Constant.LoginState.BIND_PHONE_CANCEL, getString(getStringIdentifier("wan669_sdk_messag_bindphone_cancel")),
                    info);
            super.onBackPressed();
        }
    }

    /**
     * Reports the same cancel result as back, but closes even while a bind request is in flight.
     */
    public void finishActivityToMain(View view) {
        LoginInfo loginInfo = getLoginInfo();
        String info = loginInfo == null ? null : loginInfo.toString();
        CallbackObservable.getInstance().callResponseResult(
                Constant.CallType.CALL_LOGIN, Constant.LoginState.BIND_PHONE_CANCEL, getString(getStringIdentifier("wan669_sdk_messag_bindphone_cancel")),
                info);
        finish();
    }

    public void sumbitBindVerifyInfo(View view) {
        String mobile = mBindPhoneNumberEt.getText().toString().trim();
        String verifycode = mVerifyCodeEt.getText().toString().trim();
        if (TextUtils.isEmpty(mobile)) {
            DialogFactory.createConfirmDialog(this,
                    getString(getStringIdentifier("wan669_hint_telephonenumber"))).show();
        } else if (!ToolsUtils.checkCellphone(mobile)) {
            DialogFactory.createConfirmDialog(this,
                    getString(getStringIdentifier("wan669_hint_phonecurrent"))).show();
        } else if (!ToolsUtils.checkNumber(verifycode)) {
            DialogFactory.createConfirmDialog(this,
                    getString(getStringIdentifier("wan669_hint_captcha"))).show();
        } else {
            SimpleAsyncResponseHandler handler = requestCallbackHandler(BindPhoneResponseParams.class);
            // The returned id is kept so onAsyncReuqestResult can tell this bind's result from
            // other requests' results.
            mSumbitVerifyInfoTaskId = HttpEngineApi.getInstance().bindPhoneNumber(mobile,
                    verifycode, handler);
        }
    }

    @Override
    public void onAsyncReuqestResult(int taskId, ResponseParams response, Object... params) {
        super.onAsyncReuqestResult(taskId, response, params);
        // Results for other task ids are ignored here after the base reset.
        if (mSumbitVerifyInfoTaskId == taskId) {
            if (response != null && 1 == response.getState().getCode()) {
                if (null != getIntent()) {
                    InfoPopup info = getIntent().getParcelableExtra("infoPopup");
                    // A popup with status "1" hands the login info on to TipActivity instead of
                    // reporting success here. Otherwise login success is reported with code 1.
                    if (null != info&&"1".equals(info.getStatus())) {
                        Intent tipIntent = new Intent(this, TipActivity.class);
                        tipIntent.setPackage(getPackageName());
                        tipIntent.putExtra("loginInfo", getLoginInfo());
                        tipIntent.putExtra("infoPopup", info);
                        startActivity(tipIntent);
                    } else {
                        LoginInfo loginInfo = getLoginInfo();
                        String loginInfoStr = loginInfo == null ? null : loginInfo.toString();
                        CallbackObservable.getInstance().callResponseResult(
                                Constant.CallType.CALL_LOGIN, Constant.LoginState.LOGIN_SUCCESS,
                                getString(getStringIdentifier("wan669_sdk_messag_login_successs")),
                                loginInfoStr);
                    }
                }
                // Runs on any successful bind, even with no Intent, in which case nothing is
                // reported. On failure the activity stays open, after the base handler has shown
                // the error.
                finish();
            }
        }

    }
}
