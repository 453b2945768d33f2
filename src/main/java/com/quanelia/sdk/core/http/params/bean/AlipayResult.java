/*
 * Parses the raw Alipay PayTask result into resultStatus, result and memo. It splits the text on
 * ';' and takes each key={value} piece. isPaySuccess looks only at resultStatus, and toString
 * rebuilds the same key={value} layout.
 */
package com.quanelia.sdk.core.http.params.bean;

import android.text.TextUtils;

/**
 * 支付宝 PayTask 的返回: resultStatus={9000};memo={...};result={...}, resultStatus 9000 为支付成功
 */
public class AlipayResult {
    private String resultStatus;
    private String result;
    private String memo;

    public AlipayResult(String rawResult) {
        // A null or empty input leaves all three fields null, so isPaySuccess returns false.
        if (TextUtils.isEmpty(rawResult)) {
            return;
        }
        for (String part : rawResult.split(";")) {
            // For "resultStatus={9000}", start is 12, so the key is "resultStatus" and the value
            // runs from index 14 up to the closing brace: "9000". A piece without "={", or not
            // ending in "}", is skipped.
            int start = part.indexOf("={");
            if (start < 0 || !part.endsWith("}")) {
                continue;
            }
            String key = part.substring(0, start).trim();
            String value = part.substring(start + 2, part.length() - 1);
            // Unknown keys are ignored, and if a key repeats, the last value wins.
            if ("resultStatus".equals(key)) {
                resultStatus = value;
            } else if ("result".equals(key)) {
                result = value;
            } else if ("memo".equals(key)) {
                memo = value;
            }
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public boolean isPaySuccess() {
        return "9000".equals(resultStatus);
    }

    @Override
    public String toString() {
        return "resultStatus={" + resultStatus + "};memo={" + memo + "};result={" + result + "}";
    }
}
