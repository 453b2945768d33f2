/*
 * User plugin that passes login, logout, account switching, the account center and role data to
 * the QIQUSDK singleton. It starts SDK initialization as soon as the plugin is constructed.
 */
package com.hn669.sdk;

import android.app.Activity;

import com.hn669.sdk.utils.Arrays;

public class QIQUUser extends HN669UserAdapter
{
    /**
     * isSupportMethod answers true only for these five method names.
     */
    private String[] supportedMethods = { "login", "logout", "switchLogin", 
            "showAccountCenter", "submitExtraData" };

    public QIQUUser(Activity activity)
    {
        // Initialization uses the global SDK params from HN669SDK; the passed activity is not
        // used.
        QIQUSDK.getInstance().initSDK(HN669SDK.getInstance().getSDKParams());
    }

    public boolean isSupportMethod(String name)
    {
        return Arrays.contain(this.supportedMethods, name);
    }

    public void login()
    {
        QIQUSDK.getInstance().login();
    }

    public void logout()
    {
        QIQUSDK.getInstance().logout();
    }

    public boolean showAccountCenter()
    {
        return QIQUSDK.getInstance().showAccountCenter();
    }

    public void submitExtraData(HN669UserExtraData data)
    {
        QIQUSDK.getInstance().submitExtraData(data);
    }

    public void switchLogin()
    {
        QIQUSDK.getInstance().switchLogin();
    }
}
