/*
 * Connects the HN669 plugin layer to QUSDK. It registers activity lifecycle and permission
 * callbacks, and it initializes QUSDK once READ_PHONE_STATE and WRITE_EXTERNAL_STORAGE are
 * granted. It turns QUSDK login, logout and payment callbacks into HN669SDK result codes. initSDK
 * must run first, because it installs the lifecycle callback and the logout listener. Login, pay,
 * the account center and role uploads then rely on QUSDK being initialized. The only state held
 * here is the lazily created singleton, and login state is read from QUSDK.getLogined().
 */
package com.hn669.sdk;

import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.hn669.sdk.log.Log;
import com.zalnenex.sdk.QUSDK;
import com.zalnenex.sdk.bean.RoleInfo;
import com.zalnenex.sdk.bean.UserBean;
import com.zalnenex.sdk.http.HttpListener;
import com.zalnenex.sdk.listener.LoginListener;
import com.zalnenex.sdk.listener.LogoutListener;
import com.zalnenex.sdk.listener.PayListener;
import com.zalnenex.sdk.listener.SplashListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class QIQUSDK
{
    /**
     * Created on the first getInstance call and shared by QIQUUser and QIQUPay, so both drive the
     * same bridge.
     */
    private static QIQUSDK instance;

    private QIQUSDK()
    {
    }

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static QIQUSDK getInstance()
    {
        if (instance == null)
        {
            instance = new QIQUSDK();
        }
        return instance;
    }

    /**
     * Flattens a login result into a JSON string with eight fixed keys, which login passes to
     * onLoginResult. A JSONException from put is only printed, so the string then holds just the
     * keys added before the failure.
     */
    private String toJsonString(UserBean userBean)
    {
        JSONObject obj = new JSONObject();
        try
        {
            obj.put("token", userBean.getToken());
            obj.put("userName", userBean.getUserName());
            obj.put("nickname", userBean.getNickname());
            obj.put("createdTime", userBean.getCreatedTime());
            obj.put("activeTime", userBean.getActiveTime());
            obj.put("uid", userBean.getUid());
            obj.put("email", userBean.getEmail());
            obj.put("mobile", userBean.getMobile());
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        return obj.toString();
    }

    public boolean checkAppSelfPermission(String permission)
    {
        // Below API 23 this returns true without checking, because permissions are granted at
        // install. From API 23 on it checks the permission with HN669SDK's context.
        return (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) || (ContextCompat.checkSelfPermission(HN669SDK.getInstance().getContext(), permission) == PackageManager.PERMISSION_GRANTED);
    }

    public void initSDK(HN669SDKParams params)
    {
        try
        {
            // The callback is registered before QUSDK is initialized, so its onCreate can request
            // missing permissions and its permission handler can complete initialization later.
            HN669SDK.getInstance().setActivityCallback(new QIQUActivityCallback()
            {
                public void onCreate()
                {
                    // Collects only the permissions not yet granted. If both are already granted,
                    // nothing is requested and initialization happens in the direct path at the
                    // end of initSDK.
                    List permissions = new ArrayList(2);
                    if (!checkAppSelfPermission("android.permission.READ_PHONE_STATE"))
                    {
                        permissions.add("android.permission.READ_PHONE_STATE");
                    }
                    if (!checkAppSelfPermission("android.permission.WRITE_EXTERNAL_STORAGE"))
                    {
                        permissions.add("android.permission.WRITE_EXTERNAL_STORAGE");
                    }
                    if (!permissions.isEmpty())
                    {
                        String[] permissionList = (String[])permissions.toArray(new String[permissions.size()]);
                        // Request code 10000 must match the check in onRequestPermissionResult;
                        // with any other code the result is ignored and QUSDK is not initialized
                        // from that path.
                        ActivityCompat.requestPermissions(HN669SDK.getInstance().getContext(), permissionList, 10000);
                    }
                }

                public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults)
                {
                    super.onRequestPermissionResult(requestCode, permissions, grantResults);
                    // 10000 is the request code used in onCreate
                    if (requestCode == 10000)
                    {
                        int grantedCount = 0;

                        // Walks only the pairs present in both arrays. For example, two
                        // permissions with results GRANTED and DENIED give grantedCount 1 against
                        // count 2, so init reports failure.
                        int count = Math.min(permissions.length, grantResults.length);
                        for (int i = 0; i < count; ++i)
                        {
                            String permission = permissions[i];
                            int result = grantResults[i];
                            switch (result)
                            {
                                case PackageManager.PERMISSION_GRANTED:
                                    ++grantedCount;
                                    Log.d("HN669SDK", "onRequestPermissionsResult " + permission + " is PERMISSION_GRANTED");
                                    break;
                                case PackageManager.PERMISSION_DENIED:
                                    Log.d("HN669SDK", "onRequestPermissionsResult " + permission + " is PERMISSION_DENIED");
                                    break;
                                default:
                                    Log.d("HN669SDK", "onRequestPermissionsResult " + permission + " result is " + result);
                                    break;
                            }
                        }
                        // Initialization happens here only when every returned permission was
                        // granted. An empty result array gives count 0 equal to grantedCount 0, so
                        // it still initializes.
                        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            if(count == grantedCount){
                                int appId = params.getInt("QIQUAppId");
                                String appKey = params.getString("QIQUAppKey");
                                boolean showSplash = params.getBoolean("QIQUSplash");
                                boolean landscape = params.getBoolean("QIQULandscape");

                                // Passes the negation of QIQULandscape as the last argument, the
                                // same way the direct initialization path below does.
                                QUSDK.initialize(HN669SDK.getInstance().getContext(), appId, appKey,
                                        showSplash, !landscape);
                                HN669SDK.getInstance().onResult(1, "init success");

                            }else{
                                HN669SDK.getInstance().onResult(2, "init failed");
                            }
                        }
                    }
                }

                public void onResume()
                {
                    QUSDK.onResume();
                }

                public void onPause()
                {
                    QUSDK.onPause();
                }

                public void onDestroy()
                {
                    QUSDK.onDestroy();
                }
            });
            // The splash listener is registered but does nothing when the splash completes.
            QUSDK.setSplashListener(new SplashListener()
            {
                public void onSplashComplete()
                {
                }
            });
            // Logout events raised by QUSDK are forwarded to HN669SDK.onLogout.
            QUSDK.setLogoutListener(new LogoutListener()
            {
                public void onLogout()
                {
                    HN669SDK.getInstance().onLogout();
                }
            });
            // When both permissions are already held, QUSDK is initialized right away and success
            // is reported. Otherwise nothing happens here and the permission result handler takes
            // over.
            if(checkAppSelfPermission("android.permission.READ_PHONE_STATE") && checkAppSelfPermission("android.permission.WRITE_EXTERNAL_STORAGE")){
                int appId = params.getInt("QIQUAppId");
                String appKey = params.getString("QIQUAppKey");
                boolean showSplash = params.getBoolean("QIQUSplash");
                boolean landscape = params.getBoolean("QIQULandscape");

                QUSDK.initialize(HN669SDK.getInstance().getContext(), appId, appKey,
                        showSplash, !landscape);
                HN669SDK.getInstance().onResult(1, "init success");
            }
        }
        catch (Exception e)
        {
            // Any exception thrown while registering the listeners or during direct initialization
            // is printed, logged and reported as code 2, "init failed".
            e.printStackTrace();
            Log.d("HN669SDK", "initSDK exception" + e.getMessage());
            HN669SDK.getInstance().onResult(2, "init failed");
        }
    }

    public void login()
    {
        // With no network, login reports code 0 and never calls QUSDK.
        if (!HN669SDKTools.isNetworkAvailable(HN669SDK.getInstance().getContext()))
        {
            HN669SDK.getInstance().onResult(0, "The network now is unavailable");
        }
        else
        {
            QUSDK.doLogin(new LoginListener()
            {
                public void onSuccess(UserBean userBean)
                {
                    // The plain success result is reported before the user JSON from toJsonString
                    // is delivered to onLoginResult.
                    HN669SDK.getInstance().onResult(4, "login success");
                    HN669SDK.getInstance().onLoginResult(toJsonString(userBean));
                }

                public void onFailure()
                {
                    HN669SDK.getInstance().onResult(5, "login failed");
                }
            });
        }
    }

    public void logout()
    {
        QUSDK.doLogout();
    }

    public void pay(HN669PayParams params)
    {
        if (!QUSDK.getLogined())
        {
            HN669SDK.getInstance().onResult(7, "The sdk is not logined.");
            return;
        }

        String productName = params.getProductName();
        // The price is divided by 100 as a float, so 650 becomes 6.5 and 99 becomes about 0.99.
        float price = (float)params.getPrice() / 100;
        String body = params.getProductDesc();
        String userInfo = params.getExtension();
        // The server id must be a decimal integer string. Anything else throws
        // NumberFormatException out of pay before doPay is called.
        int serverId = Integer.parseInt(params.getServerId());

        // Each payment outcome maps to one result code: cancel gives 33, failure gives 11 and
        // success gives 10.
        QUSDK.doPay(productName, price, body, userInfo, serverId, new PayListener()
        {
            public void onPayCancel()
            {
                HN669SDK.getInstance().onResult(33, "pay cancel");
            }

            public void onPayFailure()
            {
                HN669SDK.getInstance().onResult(11, "pay failed");
            }

            public void onPaySuccess()
            {
                HN669SDK.getInstance().onResult(10, "pay success");
            }
        });
    }

    public boolean showAccountCenter()
    {
        // Opens QUSDK's user center only when logged in. True is returned either way, so the
        // return value does not show whether the center opened.
        if (QUSDK.getLogined())
        {
            QUSDK.doUCenter();
        }
        else
        {
            HN669SDK.getInstance().onResult(7, "The sdk is not logined.");
        }
        return true;
    }

    public void submitExtraData(HN669UserExtraData data)
    {
        if (!QUSDK.getLogined())
        {
            HN669SDK.getInstance().onResult(7, "The sdk is not logined.");
            return;
        }

        String roleName = data.getRoleName();
        // The role level arrives as a string and is parsed, so a non-numeric level throws
        // NumberFormatException before the upload.
        int roleLevel = Integer.parseInt(data.getRoleLevel());
        String serverName = data.getServerName();
        int serverId = data.getServerID();
        int remainGoldCoins = data.getMoneyNum();

        // Uploads the role snapshot with a new HttpListener, and nothing in this method reports
        // the upload outcome to HN669SDK.
        QUSDK.uploadPlayerInfo(new RoleInfo(roleName, roleLevel, serverName, serverId, remainGoldCoins), new HttpListener());
    }

    public void switchLogin()
    {
        // Logs out of QUSDK and tells HN669SDK the account is switching. It then starts a new
        // login, whose result arrives through login's callbacks.
        QUSDK.doLogout();
        HN669SDK.getInstance().onSwitchAccount();
        login();
    }
}
