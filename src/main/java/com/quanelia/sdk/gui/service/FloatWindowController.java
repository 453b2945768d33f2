/*
 * Shows or hides the float window from application-wide activity lifecycle events when auto
 * control is on. Two maps keyed by activity class name hold the state: one has activities that are
 * started and not yet stopped, the other has activities that are created and not yet destroyed.
 * While logged in, the window is shown when both sizes equal the configured maximum. A creation
 * that pushes either size past the maximum dismisses it even when logged out. Nothing happens
 * until registerActivityLifecycleCallbacks runs, and both it and its unregister counterpart clear
 * the maps.
 */
package com.quanelia.sdk.gui.service;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.text.TextUtils;

import com.quanelia.sdk.WanSDK;
import com.quanelia.sdk.utils.WL;

import java.util.HashMap;

/**
 * 悬浮窗口自动控制类
 */
public class FloatWindowController implements Application.ActivityLifecycleCallbacks {

    private static final String TAG = FloatWindowController.class.getSimpleName();

    /**
     * This is the floor for the limit, applied in the constructor.
     */
    private static final int DEFAULT_ACTIVITY_EXIST_COUNT = 1;

    private final FloatWindowService mService;
    /** 自动显示和隐藏悬浮窗 */
    private final boolean isAutoControl;
    /** 可存活的Activity最大数量限制 */
    private final int  mMaxActivityCount;
    /**
     * Keyed by class name, so two live instances of one activity class count once; entries leave
     * on stop, so the size is the number of started, unstopped classes.
     */
    private final HashMap<String, Activity> mActivityCount;
    /**
     * Also keyed by class name, but entries leave only on destroy, so this tracks created,
     * undestroyed classes.
     */
    private final HashMap<String, Activity> mActivityStack;

    /**
     * Names listed here are never added to either map, yet their events still run the size checks
     * below.
     */
    private static final String[] mActivityFilter = new String[] {
            "com.pribetra.plugin.activity.WeChatNotityActivity"
    };

    public FloatWindowController(FloatWindowService service, int maxActivityCount, boolean isAutoControl) {
        mService = service;
        this.isAutoControl = isAutoControl;
        // A limit below 1, such as 0 or -3, becomes 1, so the window can appear with a single
        // tracked activity.
        this.mMaxActivityCount = maxActivityCount < DEFAULT_ACTIVITY_EXIST_COUNT ? DEFAULT_ACTIVITY_EXIST_COUNT : maxActivityCount;
        mActivityCount = new HashMap<String, Activity>();
        mActivityStack = new HashMap<String, Activity>();
    }

    public void registerActivityLifecycleCallbacks() {
        if (isAutoControl && mService != null) {
            Application application = mService.getApplication();
            if (application != null) {
                // Clearing before registering drops entries from an earlier registration, since
                // activities already running at that point produce no created event.
                clear();
                application.registerActivityLifecycleCallbacks(this);
            }
        }
    }

    public void unregisterActivityLifecycleCallbacks() {
        if (isAutoControl && mService != null) {
            Application application = mService.getApplication();
            if (application != null) {
                application.unregisterActivityLifecycleCallbacks(this);
                clear();
            }
        }
    }

    /**
     * 过滤Activity
     */
    boolean isFilterActivity(String activity) {
        // Matches the fully qualified name exactly; a null or empty name returns false.
        if (!TextUtils.isEmpty(activity)) {
            for (String clazz : mActivityFilter) {
                if (TextUtils.equals(clazz, activity)) {
                    return true;
                }
            }
        }
        return false;
    }

    void clear() {
        mActivityCount.clear();
        mActivityStack.clear();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        WL.d(TAG, "onActivityCreated ----> isAutoControl: " + isAutoControl);
        if (isAutoControl) {
            String className = activity.getClass().getName();
            if (!isFilterActivity(className)) {
                mActivityCount.put(className, activity);
                mActivityStack.put(className, activity);
            }

            int countSize = mActivityCount.size();
            int stackSize = mActivityStack.size();

            // With a limit of 1, a second activity class being created makes the created map size
            // 2, so the window is dismissed whether or not the user is logged in.
            if (countSize > mMaxActivityCount || stackSize > mMaxActivityCount) {
                if (mService != null)
                    mService.dimissFloatWindow();
            }

            WL.d(TAG, "onActivityCreated ----> ActivityName: " + className);
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        WL.d(TAG, "onActivityStarted ----> isAutoControl: " + isAutoControl);
        if (isAutoControl) {
            String className = activity.getClass().getName();
            if (!isFilterActivity(className)) {
                mActivityCount.put(className, activity);
                mActivityStack.put(className, activity);
            }

            // Example with a limit of 1: the only activity starts, both maps hold 1 entry, and the
            // window is shown; with two classes alive, nothing is shown here.
            if (WanSDK.getInstance().isLoggedIn()) {
                int countSize = mActivityCount.size();
                int stackSize = mActivityStack.size();

                if ((countSize == mMaxActivityCount) && stackSize == mMaxActivityCount) {
                    if (mService != null)
                        mService.showFloatWindow();
                }
            }

            WL.d(TAG, "onActivityStarted ----> ActivityName: " + className);
            WL.d(TAG, "onActivityStarted ----> mActivityCount: " + mActivityCount.size());
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        WL.d(TAG, "onActivityResumed ----> isAutoControl: " + isAutoControl);
        if (isAutoControl) {
            String className = activity.getClass().getName();
            if (!isFilterActivity(className)) {
                // Resume and pause only put the same entry again, so sizes change only if a stop
                // or clear removed it, and no show or dismiss decision is made here.
                mActivityCount.put(className, activity);
                mActivityStack.put(className, activity);
            }

            WL.d(TAG, "onActivityResumed ----> ActivityName: " + className);
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        WL.d(TAG, "onActivityPaused ----> isAutoControl: " + isAutoControl);
        if (isAutoControl) {
            String className = activity.getClass().getName();
            if (!isFilterActivity(className)) {
                mActivityCount.put(className, activity);
                mActivityStack.put(className, activity);
            }

            WL.d(TAG, "onActivityPaused ----> ActivityName: " + activity.getClass().getSimpleName());
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        WL.d(TAG, "onActivityStopped ----> isAutoControl: " + isAutoControl);
        if (isAutoControl) {
            String className = activity.getClass().getName();
            // Removal skips the filter check; removing a filtered name changes nothing because it
            // was never added.
            mActivityCount.remove(className);

            WL.d(TAG, "onActivityStopped ----> ActivityName: " + activity.getClass().getSimpleName());

            if (WanSDK.getInstance().isLoggedIn()) {
                int countSize = mActivityCount.size();
                int stackSize = mActivityStack.size();

                // Unlike create and start, a stop while logged in always decides: sizes equal to
                // the limit show the window, and any other combination dismisses it. For example,
                // when the last activity goes to the background, the started map drops to 0 and
                // the window is dismissed.
                if ((countSize == mMaxActivityCount) && stackSize == mMaxActivityCount) {
                    if (mService != null)
                        mService.showFloatWindow();
                } else {
                    if (mService != null)
                        mService.dimissFloatWindow();
                }
            }

            WL.d(TAG, "onActivityStopped ----> mActivityCount: " + mActivityCount.size());
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        WL.d(TAG, "onActivitySaveInstanceState ----> ActivityName: " + activity.getClass().getSimpleName());
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        WL.d(TAG, "onActivityDestroyed ----> isAutoControl: " + isAutoControl);
        if (isAutoControl) {
            String className = activity.getClass().getName();

            // Destroy removes the entry from both maps and can only show the window, for example
            // when closing a second activity leaves sizes 1 and 1 with a limit of 1; it never
            // dismisses.
            mActivityCount.remove(className);
            mActivityStack.remove(className);

            if (WanSDK.getInstance().isLoggedIn()) {
                int countSize = mActivityCount.size();
                int stackSize = mActivityStack.size();

                if ((countSize == mMaxActivityCount) && stackSize == mMaxActivityCount) {
                    if (mService != null)
                        mService.showFloatWindow();
                }
            }

            WL.d(TAG, "onActivityDestroyed ----> ActivityName: " + activity.getClass().getSimpleName());
        }
    }

}
