/*
 * Turns a RequestDataParams into a signed JSON POST body. The Builder takes the service name, the
 * data as JSON and the time in seconds, and signs them with MD5. toParamsString then wraps data,
 * service, sign and time into one JSON object.
 */
package com.quanelia.sdk.core.http.params;

import com.quanelia.sdk.secret.MD5;
import com.quanelia.sdk.utils.WL;

import org.json.JSONException;
import org.json.JSONObject;

public final class PostRequestParams {
    private static final String TAG = PostRequestParams.class.getSimpleName();

    private static final String SECRET = "YOUR_POST_SIGN_KEY";

    final String service;
    final long time;
    final String sign;
    final JSONObject data;

    private PostRequestParams(Builder builder) {
        time = builder.time;
        sign = builder.sign;
        service = builder.service;
        data = builder.data;
    }

    public static PostRequestParams createRequestParams(RequestDataParams data) {
        return new Builder(data).build();
    }

    /**
     * A JSONException is logged and the object built up to that point is still returned.
     */
    public String toParamsString() {
        JSONObject jsonStr = new JSONObject();

        try {
            jsonStr.put("data", data);
            jsonStr.put("service", service);
            jsonStr.put("sign", sign);
            jsonStr.put("time", time);
        } catch (JSONException e) {
            WL.e(TAG, "toParamsString ---> JSONException");
        }

        return jsonStr.toString();
    }

    public static class Builder {
        private long time;
        private String service;
        private String sign;
        private JSONObject data;

        /**
         * Here data in the signing text is the RequestDataParams argument, not the JSONObject
         * field, so its key=value toString is signed. For example, service orderCreate at time
         * 1000 signs orderCreate1000, then the sorted pairs, then SECRET, with no separators.
         */
        public Builder(RequestDataParams data) {
            service = data.getServiceSrting();
            this.data = data.toJsonObject();
            time = System.currentTimeMillis() / 1000;

            StringBuilder builder = new StringBuilder();
            builder.append(service)
                    .append(time)
                    .append(data.toString())
                    .append(SECRET);

            // 日志中隐藏签名密钥
            WL.d(TAG, "Builder sign string: " + builder.toString().replace(SECRET, "***"));

            sign = MD5.encrypt(builder.toString()).toLowerCase();
        }

        public PostRequestParams build() {
            return new PostRequestParams(this);
        }
    }
}
