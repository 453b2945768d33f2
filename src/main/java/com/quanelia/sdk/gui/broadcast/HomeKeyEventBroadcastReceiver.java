/*
 * Turns system close-dialogs broadcasts into home-key callbacks. A "reason" extra of "homekey"
 * triggers onHomeClick, "recentapps" triggers onHomeLongClick, and every other action or reason is
 * ignored. The listener is fixed at construction and may be null, in which case events are only
 * logged.
 */
package com.quanelia.sdk.gui.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.quanelia.sdk.utils.WL;

/**
 * Home 键广播
 */
public final class HomeKeyEventBroadcastReceiver extends BroadcastReceiver {

    private static final String TAG = HomeKeyEventBroadcastReceiver.class.getSimpleName();

    private static final String SYSTEM_HOME_KEY = "homekey";
    private static final String SYSTEM_HOME_KEY_LONG = "recentapps";
    private static final String SYSTEM_REASON = "reason";

    private final OnHomeKeyEventListener mListener;

    public HomeKeyEventBroadcastReceiver(OnHomeKeyEventListener listener) {
        mListener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null) {
            String action = intent.getAction();
            if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(action)) {
                String reason = intent.getStringExtra(SYSTEM_REASON);
                // TextUtils.equals returns false for a null reason, so a broadcast without the
                // extra matches neither branch and is skipped.
                if (TextUtils.equals(reason, SYSTEM_HOME_KEY)) {
                    WL.d(TAG, "onReceive ---> onHomeClick");
                    if (mListener != null) {
                        mListener.onHomeClick();
                    }
                } else if (TextUtils.equals(reason, SYSTEM_HOME_KEY_LONG)) {
                    WL.d(TAG, "onReceive ---> onHomeLongClick");
                    if (mListener != null) {
                        mListener.onHomeLongClick();
                    }
                }
            }
        }
    }

    /**
     * Both callbacks run synchronously inside onReceive, only after the action and reason have
     * matched.
     */
    public interface OnHomeKeyEventListener {
        void onHomeClick();
        void onHomeLongClick();
    }

}
