/*
 * Small static checks used around the SDK: whether a runtime permission is granted, and whether
 * text looks like a mainland phone number or plain digits. It also checks whether overlay windows
 * are allowed, opens the settings page to allow them, and tells whether the app in WEIXIN_PACKAGE
 * is installed.
 */
package com.quanelia.sdk.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

public final class ToolsUtils {

    private static final String WEIXIN_PACKAGE = "com.tencent.mm";

    private ToolsUtils() {
    }

    public static boolean checkAppSelfPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 中国大陆手机号: 11 位数字, 1 开头, 第二位 3-9
     */
    public static boolean checkCellphone(String phone) {
        // matches needs the whole string to fit. So 11 digits starting 13 through 19 pass, while
        // 10 or 12 digits, or a second digit of 0 to 2, fail; null gives false.
        return phone != null && phone.matches("1[3-9]\\d{9}");
    }

    /**
     * True for a non-empty string of digits only.
     */
    public static boolean checkNumber(String number) {
        // isDigitsOnly returns true for an empty string, so the emptiness check is what rejects
        // it.
        return !TextUtils.isEmpty(number) && TextUtils.isDigitsOnly(number);
    }

    public static boolean checkFloatWindowPermission(Context context) {
        // Below Android 6.0 the overlay permission is granted at install, so only newer versions
        // ask Settings.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context);
    }

    public static void applyFloatWindowPermission(Activity activity) {
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                Uri.parse("package:" + activity.getPackageName()));
        // Only opens the settings page; the result is not reported back, so the caller has to
        // check again later.
        activity.startActivity(intent);
    }

    public static boolean isInstallWeixin(Context context) {
        try {
            context.getPackageManager().getPackageInfo(WEIXIN_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
