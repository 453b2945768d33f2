/*
 * Builds signed query strings for GET requests. The Builder stamps the time in seconds, and
 * build() hashes the service, time, game id, uid and the SECRET key with MD5 into a lowercase
 * sign. toParamsString then appends service, sign, time, game id and uid to a caller-supplied URL
 * prefix; the key is hashed but never placed in the query.
 */
package com.quanelia.sdk.core.http.params;

import com.quanelia.sdk.secret.MD5;
import com.quanelia.sdk.utils.WL;

public final class GetRequestParams {
    private static final String TAG = GetRequestParams.class.getSimpleName();

    private static final String SECRET = "YOUR_GET_SIGN_KEY";

    final String service;
    final long time;
    final String sign;
    final String uid; // UID
    final String game_id; // 游戏ID

    private GetRequestParams(Builder builder) {
        time = builder.time;
        sign = builder.sign;
        service = builder.service;
        uid = builder.uid;
        game_id = builder.game_id;
    }

    /**
     * Values are appended as they are, so a null uid or game id becomes the text "null", matching
     * what build() signed. For example, prefix P gives
     * P?service=S&sign=H&request_time=T&game_id=G&uid=U.
     */
    public String toParamsString(String httpPrefix) {
        StringBuilder builder = new StringBuilder(httpPrefix);
        builder.append("?service=").append(service);
        builder.append("&sign=").append(sign);
        builder.append("&request_time=").append(time);
        builder.append("&game_id=").append(game_id);
        builder.append("&uid=").append(uid);

        WL.d(TAG, "toParamsString : " + builder.toString());

        return builder.toString();
    }

    public static class Builder {
        private long time;
        private String service;
        private String sign;
        private String game_id; // 游戏ID
        private String uid; // 用户账号UID

        /**
         * The timestamp is fixed when the Builder is made, so a reused Builder signs every request
         * with the same time.
         */
        public Builder() {
            time = System.currentTimeMillis() / 1000;
        }

        public Builder setService(String service) {
            this.service = service;
            return this;
        }

        public Builder setGameId(String gameId) {
            this.game_id = gameId;
            return this;
        }

        public Builder setUid(String uid) {
            this.uid = uid;
            return this;
        }

        /**
         * Setters must be called before build(), since the sign is computed here; later setter
         * calls do not change an object already built.
         */
        public GetRequestParams build() {
            StringBuilder builder = new StringBuilder();
            builder.append("service=").append(service);
            builder.append("&request_time=").append(time);
            builder.append("&game_id=").append(game_id);
            builder.append("&uid=").append(uid);
            builder.append("&key=").append(SECRET);

            // 日志中隐藏签名密钥
            WL.d(TAG, "Builder sign string: " + builder.toString().replace(SECRET, "***"));

            sign = MD5.encrypt(builder.toString()).toLowerCase();
            return new GetRequestParams(this);
        }
    }
}
