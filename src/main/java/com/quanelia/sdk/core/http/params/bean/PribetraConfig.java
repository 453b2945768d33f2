/*
 * Joins pay info, agent id, the order number lower-cased under Locale.US, and pay type into one
 * comma-separated string.
 */
package com.quanelia.sdk.core.http.params.bean;

import java.util.Locale;

public final class PribetraConfig {

    private PribetraConfig() {}

    public static final String HFB_AGENT_ID = "YOUR_HFB_AGENT_ID";
    public static final int HFB_PAY_TYPE = 30;

    public static String payString(String payInfo, String OrderNo) {
        // With OrderNo "AB12" the result ends in ",ab12,30"; Locale.US keeps the lower-casing free
        // of locale-specific case rules.
        return payInfo + "," + HFB_AGENT_ID + "," + OrderNo.toLowerCase(Locale.US) + "," + HFB_PAY_TYPE;
    }
}
