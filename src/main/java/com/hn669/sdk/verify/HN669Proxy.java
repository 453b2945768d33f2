/*
 * Talks to the HN669 backend for login verification and order creation, using configuration read
 * from the HN669SDK singleton. auth sends the login request asynchronously through HttpEngine, and
 * parseAuthResult turns the server's JSON reply into an HN669Token. getOrder needs that token to
 * be stored in the SDK already. It builds the order fields, signs them with generateSign, posts
 * them synchronously, and passes the reply to parseOrderResult. All parsing failures end in an
 * empty token or a null order instead of an exception.
 */
package com.hn669.sdk.verify;

import android.text.TextUtils;
import android.widget.Toast;

import com.hn669.sdk.HN669PayParams;
import com.hn669.sdk.HN669SDK;
import com.hn669.sdk.http.HttpEngine;
import com.hn669.sdk.http.handler.AsyncResponseHandler;
import com.hn669.sdk.http.params.LoginRequestParams;
import com.hn669.sdk.log.Log;
import com.hn669.sdk.utils.EncryptUtils;
import com.hn669.sdk.utils.HN669GUtils;
import com.hn669.sdk.utils.HN669HttpUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HN669Proxy
{
  /**
   * The result arrives later through callback. The int returned is whatever HttpEngine.login
   * returns.
   */
  public static int auth(String extension, AsyncResponseHandler callback)
  {
    LoginRequestParams params = new LoginRequestParams();
    params.setAppID(String.valueOf(HN669SDK.getInstance().getAppID()));
    params.setChannelID(String.valueOf(HN669SDK.getInstance().getCurrChannel()));
    params.setSubChannelID(String.valueOf(HN669SDK.getInstance().getSubChannel()));
    params.setExtension(extension);
    params.setSdkVersionCode(HN669SDK.getInstance().getSDKVersionCode());
    params.setDeviceID(HN669GUtils.getDeviceID(HN669SDK.getInstance().getContext()));
    return HttpEngine.getInstance().login(HN669SDK.getInstance().getAuthURL(), params, callback);
  }

  /**
   * Joins the fields as key=value pairs with '&' in a fixed order, turning null strings into empty
   * ones. For example, "userID=5&productID=p1&...&extension=x". notifyUrl is added only when it is
   * non-empty. The app key is then appended directly, with no separator. The whole string is
   * URL-encoded as UTF-8 and hashed with MD5 in lowercase, so the field order and encoding must
   * match what the server expects.
   */
  private static String generateSign(HN669Token token, HN669PayParams payInfo) throws UnsupportedEncodingException
  {
    StringBuilder origin = new StringBuilder();
    // money uses the same price * 100 expression as the posted parameter in getOrder, so the
    // signed value and the sent value agree.
    origin.append("userID=").append(token.getUserId()).append("&").append("productID=").append(payInfo.getProductId() == null ? "" : payInfo.getProductId()).append("&").append("productName=").append(payInfo.getProductName() == null ? "" : payInfo.getProductName()).append("&").append("productDesc=").append(payInfo.getProductDesc() == null ? "" : payInfo.getProductDesc()).append("&").append("money=").append(payInfo.getPrice() * 100).append("&").append("roleID=").append(payInfo.getRoleId() == null ? "" : payInfo.getRoleId()).append("&").append("roleName=").append(payInfo.getRoleName() == null ? "" : payInfo.getRoleName()).append("&").append("roleLevel=").append(payInfo.getRoleLevel()).append("&").append("serverID=").append(payInfo.getServerId() == null ? "" : payInfo.getServerId()).append("&").append("serverName=").append(payInfo.getServerName() == null ? "" : payInfo.getServerName()).append("&").append("extension=").append(payInfo.getExtension() == null ? "" : payInfo.getExtension());
    if (!TextUtils.isEmpty(payInfo.getPayNotifyUrl())) {
      origin.append("&notifyUrl=").append(payInfo.getPayNotifyUrl());
    }
    origin.append(HN669SDK.getInstance().getAppKey());

    String enStr = URLEncoder.encode(origin.toString(), "UTF-8");
    String signStr = EncryptUtils.md5(enStr).toLowerCase();
    Log.d("HN669SDK", "The getOrderID sign is " + signStr);
    return signStr;
  }

  public static HN669Order getOrder(HN669PayParams payInfo)
  {
    HN669Order order = null;
    try {
      HN669Token token = HN669SDK.getInstance().getHN669Token();
      // With no stored token, no request is made and null is returned.
      if (token == null) {
        Log.e("HN669SDK", "The user not logined. the token is null");
      } else {
        Map param = new HashMap();
        param.put("userID", "" + token.getUserId());
        param.put("productID", payInfo.getProductId());
        param.put("productName", payInfo.getProductName());
        param.put("productDesc", payInfo.getProductDesc());
        param.put("money", "" + payInfo.getPrice() * 100);
        param.put("roleID", payInfo.getRoleId());
        param.put("roleName", payInfo.getRoleName());
        param.put("roleLevel", "" + payInfo.getRoleLevel());
        param.put("serverID", payInfo.getServerId());
        param.put("serverName", payInfo.getServerName());
        param.put("extension", payInfo.getExtension());
        // Null values are put into the map as they are. Only the signature replaces nulls with
        // empty strings.
        param.put("notifyUrl", payInfo.getPayNotifyUrl());

        param.put("signType", "md5");
        param.put("sign", generateSign(token, payInfo));
        param.put("sdkVersionCode", HN669SDK.getInstance().getSDKVersionCode());

        // This is a blocking HTTP call, so getOrder is meant to run off the main thread. Any
        // exception from the post or parse is caught below and yields null.
        String orderResult = HN669HttpUtils.httpPost(HN669SDK.getInstance().getOrderURL(), param);
        Log.d("HN669SDK", "The order result is " + orderResult);
        order = parseOrderResult(orderResult); }
    }
    catch (Exception e) {
      e.printStackTrace();
    }
    return order;
  }

  public static HN669Token parseAuthResult(String result)
  {
    // An empty reply gives a new token that this method has not marked as successful, the same as
    // the other failure paths.
    if ((result == null) || (TextUtils.isEmpty(result))) {
      return new HN669Token();
    }
    HN669Token token = null;
    try {
      JSONObject obj = new JSONObject(result);
      // The auth reply nests its status as state.code, where 1 means success. The order reply in
      // parseOrderResult uses a plain integer state instead.
      JSONObject stateObj = obj.getJSONObject("state");
      int code = stateObj.getInt("code");
      if (code != 1) {
        Log.d("HN669SDK", "auth failed. the state is code: " + code + " msg: " + stateObj.getString("msg"));
        // Toast.makeText needs the SDK context and a thread with a Looper.
        Toast.makeText(HN669SDK.getInstance().getContext(), "Login authenticate failed", Toast.LENGTH_LONG).show();
        return new HN669Token();
      }

      JSONObject dataObj = obj.getJSONObject("data");
      JSONObject userObj = dataObj.getJSONObject("user");

      token = new HN669Token();
      if (userObj == null) {
        return token;
      }
      token.setSuccess(true);
      // Any missing user field falls back to "" for strings, or 0L for lastLoginTime, so a partial
      // user object still produces a successful token.
      token.setUserId(userObj.has("id") ? userObj.getString("id") : "");
      token.setAppId(userObj.has("appID") ? userObj.getString("appID") : "");
      token.setChannelID(userObj.has("channelID") ? userObj.getString("channelID") : "");
      token.setChannelUserID(userObj.has("channelUserID") ? userObj.getString("channelUserID") : "");
      token.setChannelUserName(userObj.has("channelUserName") ? userObj.getString("channelUserName") : "");
      token.setChannelUserNick(userObj.has("channelUserNick") ? userObj.getString("channelUserNick") : "");
      token.setCreateTime(userObj.has("createTime") ? userObj.getString("createTime") : "");
      token.setLastLoginTime(userObj.has("lastLoginTime") ? userObj.getLong("lastLoginTime") : 0L);
      token.setName(userObj.has("name") ? userObj.getString("name") : "");
      token.setToken(userObj.has("token") ? userObj.getString("token") : "");
    } catch (JSONException e) {
      e.printStackTrace();
      // Malformed JSON, or a missing state, data or user object, is replaced by a fresh
      // unsuccessful token.
      token = new HN669Token();
    }

    return token;
  }

  private static HN669Order parseOrderResult(String input) {
    HN669Order order = null;
    try {
      JSONObject rootObj = new JSONObject(input);
      // Any state other than 1 returns null without reading data.
      int state = rootObj.getInt("state");
      if (state != 1) {
        Log.d("HN669SDK", "get order failed. the state is " + state);
        return null;
      }

      JSONObject dataObj = rootObj.getJSONObject("data");
      // getString throws if either orderID or extension is missing. The catch below then leaves
      // order null.
      order = new HN669Order(dataObj.getString("orderID"), dataObj.getString("extension"));
    }  catch (Exception e) {
      e.printStackTrace();
    }

    return order;
  }
}
