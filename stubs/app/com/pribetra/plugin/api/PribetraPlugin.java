/*
 * Stand-in for the WeChat-pay plugin's entry (billing; the plugin can't be had here). pay opens
 * the plugin's WeChatNotityActivity for a result, which answers unpaid.
 */
package com.pribetra.plugin.api;

import android.app.Activity;
import android.content.Intent;

import com.pribetra.plugin.activity.WeChatNotityActivity;

public class PribetraPlugin {

    public static void pay(Activity activity, String payString) {
        Intent intent = new Intent(activity, WeChatNotityActivity.class);
        intent.putExtra("payString", payString);
        activity.startActivityForResult(intent, 4128);
    }
}
