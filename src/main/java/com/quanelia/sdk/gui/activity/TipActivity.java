/*
 * Shows a popup built from the InfoPopup extra, with a title, a message and an optional image
 * loaded with Picasso. Both buttons close the screen and then report login success through
 * CallbackObservable, using the LoginInfo extra set by the screen that opened it.
 */
package com.quanelia.sdk.gui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.quanelia.sdk.core.http.params.bean.InfoPopup;
import com.quanelia.sdk.core.http.params.bean.LoginInfo;
import com.quanelia.sdk.gui.assist.CallbackObservable;
import com.quanelia.sdk.gui.assist.Constant;

/**
 * 提示窗口界面
 */
public class TipActivity extends AppBaseActivity {

    private ImageView mContentImgv;
    private TextView mTitleTv;
    private TextView mMessageTv;
    private Button mConfirmEventBtn;
    private Button mFinishActivityBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutIdentifier("wan_activity_tip"));
        onInitViews();
        onInitData();
    }

    //初始化 数据
    private void onInitData() {
        Intent intent = getIntent();
        if(intent!=null) {
            InfoPopup infoPopup = intent.getParcelableExtra("infoPopup");
            if(infoPopup!=null) {
                String imgURL = infoPopup.getImg_url();
                // An empty or missing image URL hides the image view. Without an InfoPopup extra,
                // all views keep their layout defaults.
                if(!TextUtils.isEmpty(imgURL)) {
                    Picasso.with(this).load(imgURL).into(mContentImgv);
                } else {
                    mContentImgv.setVisibility(View.GONE);
                }
                mMessageTv.setText(infoPopup.getContent());
                mTitleTv.setText(infoPopup.getTitle());
            }
        }
    }

    private void onInitViews() {
        mFinishActivityBtn = (Button) findViewById(getViewIdentifier("activity_tip_finish_btn"));
        mContentImgv = (ImageView) findViewById(getViewIdentifier("activity_tip_content_img"));
        mConfirmEventBtn = (Button) findViewById(getViewIdentifier("activity_tip_confirm_btn"));
        mTitleTv = (TextView) findViewById(getViewIdentifier("activity_tip_title_tv"));
        mMessageTv = (TextView) findViewById(getViewIdentifier("activity_tip_message_tv"));
    }

    //点击退出按钮
    public void finishActivityToNext(View view) {
        // The exit and confirm buttons behave the same way: they finish first, then send the
        // success callback.
        finish();
        notifyResponseResult();
    }

    //点击确定按钮
    public void confirmEvent(View view) {
        finish();
        notifyResponseResult();
    }

    LoginInfo getLoginInfo() {
        Intent intent = this.getIntent();
        if (intent != null) {
            // Returns null when the intent or the extra is absent. The callback then carries null
            // in place of the login info string.
            return intent.getParcelableExtra("loginInfo");
        }
        return null;
    }

    void notifyResponseResult() {
        LoginInfo loginInfo = getLoginInfo();
        String jsonLoginInfo = loginInfo==null ? null : loginInfo.toString();
        String message = getString(getStringIdentifier("wan669_sdk_messag_login_successs"));
        CallbackObservable responseObserverable = CallbackObservable.getInstance();
        // The message is always the login success string, whatever the popup's own text said.
        responseObserverable.callResponseResult(Constant.CallType.CALL_LOGIN, Constant.LoginState.LOGIN_SUCCESS, message, jsonLoginInfo);
    }
}
