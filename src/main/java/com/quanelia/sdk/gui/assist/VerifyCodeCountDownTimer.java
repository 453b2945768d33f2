/*
 * Drives a verification-code button through a 60 second lockout. Each one-second tick shows the
 * remaining seconds and keeps the button unclickable with a gray background, and onFinish restores
 * clickability, the background and the original label. The button must be non-null, since its
 * context is read in the constructor.
 */
package com.quanelia.sdk.gui.assist;

import android.content.Context;
import android.os.CountDownTimer;
import android.widget.Button;

import com.quanelia.sdk.utils.ResUtils;

/**
 * 发送短信验证码和短信图片验证码 倒数计时器
 */
public final class VerifyCodeCountDownTimer extends CountDownTimer {

    private static final long MILLIS_FUTURE = 60 * 1000;
    private static final long COUNT_DOWN_INTERVAL = 1000;

    private final Button countDownView;
    private final Context context;

    public VerifyCodeCountDownTimer(Button countDownView) {
        super(MILLIS_FUTURE, COUNT_DOWN_INTERVAL);
        this.countDownView = countDownView;
        this.context = countDownView.getContext();
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // The isClickable check applies the disabled look once, on the first tick, rather than
        // every second.
        if (countDownView.isClickable()) {
            countDownView.setClickable(false);
            countDownView.setBackgroundResource(ResUtils.getDrawableIdentifier(context, "wan_selector_button_bg_code_gray"));
        }

        // Integer division truncates, so 59999 ms remaining shows as 59; the string resource must
        // take one numeric format argument.
        String hint = context.getString(ResUtils.getStringIdentifier(context, "wan669_hint_surplus"), millisUntilFinished / 1000);
        countDownView.setText(hint);
    }

    @Override
    public void onFinish() {
        if (!countDownView.isClickable()) {
            countDownView.setClickable(true);
            countDownView.setBackgroundResource(ResUtils.getDrawableIdentifier(context, "wan_shape_forget_bg"));
        }

        countDownView.setText(ResUtils.getStringIdentifier(context, "wan669_get_captcha"));
    }

}
