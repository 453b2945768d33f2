/*
 * What WanSDK keeps between runs: the logged-in user's uid, account and password, and the exit
 * image URL, in the app's SharedPreferences.
 */
package com.quanelia.sdk.core.http;

import android.content.Context;
import android.content.SharedPreferences;

public final class HttpEngineDao {

    private static final String PREFS_NAME = "wan669_sdk_data";
    private static final String KEY_USER_UID = "user_uid";
    private static final String KEY_USER_ACCOUNT = "user_account";
    private static final String KEY_USER_PASSWORD = "user_password";
    private static final String KEY_EXIT_APP_INFO = "exit_app_info";

    private final SharedPreferences preferences;

    /**
     * The constructor is package-private, so only code in this package creates it. The preferences
     * file is opened once here and reused by every save and read.
     */
    HttpEngineDao(Context context) {
        preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * apply() updates the in-memory copy at once and writes to disk in the background. A read
     * right after a save therefore already sees the new value.
     */
    private void save(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public void saveUserUID(String uid) {
        save(KEY_USER_UID, uid);
    }

    /**
     * Returns an empty string, never null, when nothing has been stored under the key. The other
     * three read methods use the same default.
     */
    public String readUserUID() {
        return preferences.getString(KEY_USER_UID, "");
    }

    public void saveUserAccount(String account) {
        save(KEY_USER_ACCOUNT, account);
    }

    public String readUserAccount() {
        return preferences.getString(KEY_USER_ACCOUNT, "");
    }

    public void saveUserPassword(String password) {
        save(KEY_USER_PASSWORD, password);
    }

    public String readUserPassword() {
        return preferences.getString(KEY_USER_PASSWORD, "");
    }

    /**
     * Each save replaces any earlier value under the same key. No method here removes a key, so a
     * value stays until it is overwritten.
     */
    public void saveExitAppInfo(String imageUrl) {
        save(KEY_EXIT_APP_INFO, imageUrl);
    }

    public String readExitAppInfo() {
        return preferences.getString(KEY_EXIT_APP_INFO, "");
    }
}
