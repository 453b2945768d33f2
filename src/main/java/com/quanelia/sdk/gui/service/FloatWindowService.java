/*
 * Holds the float window while the game runs. WanSDK.init starts it with the auto-control
 * settings (activityCount, isAutoControl), which start FloatWindowController; openWindow and
 * closeWindow send "flag" true or false to show or hide the window. A click on the window opens
 * the extension bar; the home key closes the bar through the DESTROY_FLOAT_EXTENSIONBAR local
 * broadcast.
 */
package com.quanelia.sdk.gui.service;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;

import com.quanelia.sdk.gui.activity.FloatExtensionBarActivity;
import com.quanelia.sdk.gui.assist.Constant;
import com.quanelia.sdk.gui.broadcast.HomeKeyEventBroadcastReceiver;
import com.quanelia.sdk.gui.view.FloatWindowView;
import com.quanelia.sdk.utils.WL;

public class FloatWindowService extends Service implements View.OnClickListener,
        HomeKeyEventBroadcastReceiver.OnHomeKeyEventListener {

    /**
     * Tag for WL logs, the class's simple name.
     */
    private static final String TAG = FloatWindowService.class.getSimpleName();

    /**
     * Adds, removes and tracks the window view. It is built in onCreate, so every other method
     * relies on onCreate having run first.
     */
    private FloatWindowManager mFloatWindowManager;
    /**
     * Replaced on each start that carries isAutoControl; null until then.
     */
    private FloatWindowController mFloatWindowController;
    private FloatWindowView mFloatWindowView;
    /**
     * Registered in onCreate and unregistered in onDestroy, so the two calls must stay matched.
     */
    private HomeKeyEventBroadcastReceiver mHomeKeyReceiver;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Built on the application context rather than on this Service.
        mFloatWindowManager = new FloatWindowManager(getApplication());
        mHomeKeyReceiver = new HomeKeyEventBroadcastReceiver(this);
        // The system sends ACTION_CLOSE_SYSTEM_DIALOGS on a home press, and the receiver reports
        // it back through onHomeClick or onHomeLongClick.
        registerReceiver(mHomeKeyReceiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A sticky restart delivers a null intent, so both extras are skipped then.
        if (intent != null) {
            if (intent.hasExtra("isAutoControl")) {
                // The old controller drops its lifecycle callbacks first, so two controllers never
                // react to the same Activities.
                if (mFloatWindowController != null) {
                    mFloatWindowController.unregisterActivityLifecycleCallbacks();
                }
                mFloatWindowController = new FloatWindowController(this,
                        intent.getIntExtra("activityCount", 1), intent.getBooleanExtra("isAutoControl", true));
                mFloatWindowController.registerActivityLifecycleCallbacks();
            }
            if (intent.hasExtra("flag")) {
                // A missing flag changes nothing, and false hides the window.
                if (intent.getBooleanExtra("flag", false)) {
                    showFloatWindow();
                } else {
                    dimissFloatWindow();
                }
            }
        }
        // START_STICKY asks the system to restart the Service after it is killed.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        if (mFloatWindowController != null) {
            mFloatWindowController.unregisterActivityLifecycleCallbacks();
        }
        // Removes the window before the receiver goes away.
        dimissFloatWindow();
        unregisterReceiver(mHomeKeyReceiver);
        super.onDestroy();
    }

    public void showFloatWindow() {
        // A second show request while the window is added is ignored.
        if (!mFloatWindowManager.isAddedWindow()) {
            WL.d(TAG, "showFloatWindow ---> ");
            mFloatWindowView = new FloatWindowView(this);
            mFloatWindowManager.addWindowView(mFloatWindowView);
            // The click listener is set after the view is added.
            mFloatWindowManager.setOnClickListener(this);
        }
    }

    public void dimissFloatWindow() {
        // The view reference is dropped after removal, so the next show inflates a fresh
        // FloatWindowView.
        if (mFloatWindowManager.isAddedWindow()) {
            WL.d(TAG, "dimissFloatWindow ---> ");
            mFloatWindowManager.clearAllMessage();
            mFloatWindowManager.removeWindowView(mFloatWindowView);
            mFloatWindowView = null;
        }
    }

    /**
     * A click on a window that had gone to rest only wakes it; a click on an awake window opens
     * the extension bar.
     */
    @Override
    public void onClick(View view) {
        if (mFloatWindowManager.isActivated()) {
            Intent intent = new Intent(this, FloatExtensionBarActivity.class);
            // Pins the intent to this app's package.
            intent.setPackage(getPackageName());
            // A Service has no task of its own, so starting an Activity from it needs
            // FLAG_ACTIVITY_NEW_TASK.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
    }

    @Override
    public void onHomeClick() {
        // Sent locally, so only receivers in this process see it.
        LocalBroadcastManager.getInstance(this)
                .sendBroadcast(new Intent(Constant.LocalBroadcastAction.DESTROY_FLOAT_EXTENSIONBAR));
    }

    @Override
    public void onHomeLongClick() {
        // A long press closes the bar the same way.
        onHomeClick();
    }
}
