/*
 * Stand-in for the WeChat-pay plugin's result screen (billing; the plugin can't be had here). It
 * answers unpaid at once: result code 4128 with respCode "00" (the user left without paying).
 */
package com.pribetra.plugin.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class WeChatNotityActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(4128, new Intent().putExtra("respCode", "00"));
        finish();
    }
}
