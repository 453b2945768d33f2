/*
 * Owns the floating button's system-level window. It adds and removes the view, drags it with the
 * finger, snaps it to the nearer side on release, and after idle periods switches it to an edge
 * image and then fades it. Touch handling and delayed main-looper messages share mLayoutParams and
 * the isActivated and isCanMove flags. Each touch-down cancels pending timers and each release
 * re-arms them: 5 s until the edge image, then 3 s more until the fade. addWindowView must run
 * before setOnClickListener or touch handling, since both use mWindowView.
 */
package com.quanelia.sdk.gui.service;

import android.annotation.TargetApi;
import android.app.Application;
import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;

import com.quanelia.sdk.gui.view.FloatWindowView;
import com.quanelia.sdk.utils.WL;

/**
 * 悬浮窗管理类
 */
public final class FloatWindowManager implements View.OnTouchListener, Handler.Callback {

    private static final String TAG = FloatWindowManager.class.getSimpleName();

    /**
     * These three codes are the timer steps handled in handleMessage: fade, edge snap, and
     * enabling drag.
     */
    private static final int MSG_HIDE_FLOAT_WINDOW = 0;
    private static final int MSG_ADSORB_FLOAT_WINDOW = 1;
    private static final int MSG_START_MOVE_WINDOW = 2;

    /** 默认显示近侧图片超时 */
    private static final int MAX_SHOW_TIMEOUT = 3 * 1000;
    /** 默认[缩小] 超时 单位：ms */
    private static final int MAX_ADSORB_EDGE_TIMEOUT = 5 * 1000;
    /** 偏移量 大于等于5(偏移量吸附) */
    private static final int MAX_OFFSET = 5;
    /** 开始移动悬浮窗口 单位:ms */
    private static final int MAX_START_MOVE_TIMEOUT = 100;

    private final WindowManager mWindowManager;
    private final WindowManager.LayoutParams mLayoutParams;

    private FloatWindowView mWindowView;

    private final Handler mHandler;

    private Point mOldPoint = new Point();

    /**
     * It is read and reset through isActivated(); the idle timers set it false, and a drag or any
     * read sets it true again.
     */
    private volatile boolean isActivated = true;
    private volatile boolean isAddedWindow = false;
    private volatile boolean isCanMove = false;

    /**
     * A zero-length array is used only as the monitor guarding view addition and removal.
     */
    private byte[] mLock = new byte[0];

    public FloatWindowManager(final Application application) {
        mWindowManager = (WindowManager) application.getSystemService(Context.WINDOW_SERVICE);
        mLayoutParams = new WindowManager.LayoutParams();
        mHandler = new Handler(Looper.getMainLooper(), this);

        initWindowManagerValues();
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    @SuppressWarnings("deprecation")
    void initWindowManagerValues() {
        //必须的
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
            // The window type depends on the API level: TYPE_TOAST from KITKAT through M,
            // TYPE_APPLICATION_OVERLAY from O on (O refuses TYPE_PHONE to apps), and TYPE_PHONE
            // on every other level.
            mLayoutParams.type = LayoutParams.TYPE_TOAST;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mLayoutParams.type = LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            mLayoutParams.type = LayoutParams.TYPE_PHONE;
        }


        DisplayMetrics metric = new DisplayMetrics();
        mWindowManager.getDefaultDisplay().getMetrics(metric);
        final int screenHeight = metric.heightPixels;
        WL.d(TAG, "initWindowManagerValues ----> screenHeight: " + screenHeight);

        //必须的
        mLayoutParams.format = PixelFormat.TRANSLUCENT;
        //必须的
        int flags = LayoutParams.FLAG_NOT_FOCUSABLE | LayoutParams.FLAG_LAYOUT_IN_SCREEN;
        // FLAG_NOT_FOCUSABLE leaves key input with the app underneath; FLAG_LAYOUT_IN_SCREEN
        // together with LEFT|TOP gravity makes x and y screen coordinates from the top-left
        // corner.
        mLayoutParams.flags = flags;
        mLayoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        mLayoutParams.x = 0;
        // The window starts at the left edge, a quarter of the way down; on a 1920 px tall screen,
        // y is 480.
        mLayoutParams.y = screenHeight / 4;
        mLayoutParams.width = LayoutParams.WRAP_CONTENT;
        mLayoutParams.height = LayoutParams.WRAP_CONTENT;
    }

    public void setOnClickListener(View.OnClickListener listener) {
        // Before addWindowView, mWindowView is null and the listener is silently dropped.
        if (mWindowView != null)
            mWindowView.setOnClickListener(listener);
    }

    public void addWindowView(FloatWindowView windowView) {
        WL.d(TAG, "addWindowView ---->");

        synchronized (mLock) {
            mWindowView = windowView;
            mWindowView.setOnTouchListener(this);
            // The same LayoutParams instance is later changed by onTouch and passed to
            // updateViewLayout.
            mWindowManager.addView(mWindowView, mLayoutParams);
            isAddedWindow = true;
        }
        //延迟5s自动吸附到边缘
        Message msg = mHandler.obtainMessage(MSG_ADSORB_FLOAT_WINDOW);
        mHandler.sendMessageDelayed(msg, MAX_ADSORB_EDGE_TIMEOUT);
    }

    /**
     * Removes whichever view is passed in and clears isAddedWindow; pending timers stay queued
     * unless clearAllMessage is called.
     */
    public void removeWindowView(View view) {
        WL.d(TAG, "removeWindowView ---->");

        synchronized (mLock) {
            mWindowManager.removeView(view);
            isAddedWindow = false;
        }
    }

    public boolean isAddedWindow() {
        WL.d(TAG, "isAddedWindow ---->" + isAddedWindow);

        return isAddedWindow;
    }

    public final boolean isActivated() {
        // Reading resets the flag to true, so a second call with no timer in between returns true.
        boolean activated = isActivated;
        isActivated = true;
        return activated;
    }

    public void clearAllMessage() {
        // MSG_START_MOVE_WINDOW is left queued.
        mHandler.removeMessages(MSG_ADSORB_FLOAT_WINDOW);
        mHandler.removeMessages(MSG_HIDE_FLOAT_WINDOW);
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        final int action = motionEvent.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN: { //按下
                mHandler.removeMessages(MSG_HIDE_FLOAT_WINDOW);
                mHandler.removeMessages(MSG_ADSORB_FLOAT_WINDOW);
                mHandler.removeMessages(MSG_START_MOVE_WINDOW);
                // Dragging is enabled only after the finger stays down for 100 ms; a quicker
                // release cancels the message at ACTION_UP, so a tap never moves the window.
                mHandler.sendEmptyMessageDelayed(MSG_START_MOVE_WINDOW, MAX_START_MOVE_TIMEOUT);
                // The position before the touch is saved so the release can measure how far the
                // window moved.
                mOldPoint.x = mLayoutParams.x;
                mOldPoint.y = mLayoutParams.y;

                mWindowView.setImageResource();
                return false;

            }
            case MotionEvent.ACTION_MOVE: { //移动
                if (isCanMove) {
                    int windowOffsetX = view.getMeasuredWidth() / 2;
                    int windowOffsetY = view.getMeasuredHeight() / 2;

                    // Centers the view on the finger using raw screen coordinates, which match the
                    // screen-based layout.
                    mLayoutParams.x = (int) motionEvent.getRawX() - windowOffsetX;
                    mLayoutParams.y = (int) motionEvent.getRawY() - windowOffsetY;
                    mWindowManager.updateViewLayout(mWindowView, mLayoutParams);
                }
                return false;
            }
            case MotionEvent.ACTION_UP: { //抬起
                mHandler.removeMessages(MSG_START_MOVE_WINDOW);
                isCanMove = false;

                final DisplayMetrics metric = new DisplayMetrics();
                mWindowManager.getDefaultDisplay().getMetrics(metric);
                //WRAP_CONTENT
                final int screenWidth = metric.widthPixels;
                final int viewMeasuredWidth = view.getMeasuredWidth();
                int centerX = mLayoutParams.x + (viewMeasuredWidth / 2);
                // Snap rule example: on a 1080 px wide screen, a 100 px view at x 600 has its
                // center at 650, past 540, so it goes right; at x 400, its center is 450 and it
                // goes left to 0.
                if (centerX <= screenWidth / 2) { //悬浮窗口中心点小于屏幕中心点，吸附到左边
                    mLayoutParams.x = 0;
                } else {
                    int screenHeight = metric.heightPixels;
                    // The right side uses the larger of screen width and height as x;
                    // handleMessage later treats any x above 0 as the right edge.
                    mLayoutParams.x = Math.max(screenWidth, screenHeight);
                }
                mWindowManager.updateViewLayout(mWindowView, mLayoutParams);

                //延迟5s自动吸附到边缘
                Message msg = mHandler.obtainMessage(MSG_ADSORB_FLOAT_WINDOW);
                mHandler.sendMessageDelayed(msg, MAX_ADSORB_EDGE_TIMEOUT);

                int offsetX = Math.abs(mOldPoint.x - mLayoutParams.x);
                int offsetY = Math.abs(mOldPoint.y - mLayoutParams.y);
                // A shift of at least 5 px on either axis, measured after snapping, counts as a
                // drag.
                if (offsetX >= MAX_OFFSET || offsetY >= MAX_OFFSET) {
                    isActivated = true;
                }
                // Returning true consumes the release, so the click listener does not fire after a
                // drag; a tap returns false and the click goes through.
                return (offsetX >= MAX_OFFSET || offsetY >= MAX_OFFSET);
            }
            default: {
                WL.d(TAG, "onTouch -----> action: " + action);
                break;
            }
        }
        return false;
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_HIDE_FLOAT_WINDOW: { //隐藏窗口
                // The fade step only lowers alpha to 0.9; the next touch-down cancels any steps
                // still pending.
                mWindowView.setAlpha(0.9f);
                isActivated = false;
                break;
            }
            case MSG_ADSORB_FLOAT_WINDOW: { //窗口吸附
                isActivated = false;
                // Picks the edge image by side, then replaces any pending steps with a single fade
                // 3 s later.
                if (mLayoutParams.x > 0) { //右边
                    mWindowView.setRightImageResource();
                } else { //左边
                    mWindowView.setLeftImageResource();
                }

                mHandler.removeMessages(MSG_ADSORB_FLOAT_WINDOW);
                mHandler.removeMessages(MSG_HIDE_FLOAT_WINDOW);
                //3s隐藏窗口
                Message hideMsg = mHandler.obtainMessage(MSG_HIDE_FLOAT_WINDOW);
                mHandler.sendMessageDelayed(hideMsg, MAX_SHOW_TIMEOUT);
                break;
            }
            case MSG_START_MOVE_WINDOW: { //开始移动悬浮窗口
                // This flag is set only after the 100 ms press delay, and ACTION_UP resets it.
                isCanMove = true;
            }
            default:
                WL.d(TAG, "handleMessage ---> message what is not e");
                break;
        }
        // Returning true marks every message as handled.
        return true;
    }

}
