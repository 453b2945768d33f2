/*
 * Login result built from uid, ticket and expiry. All three fields are final and are set either by
 * the public constructor or from a Parcel. toString builds a new JSON string from them on every
 * call.
 */
package com.quanelia.sdk.core.http.params.bean;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录结果, toString 为交给游戏的 JSON: {"uid":..,"ticket":..,"expires_in":..}
 */
public class LoginInfo implements Parcelable {
    private final String uid;
    private final String ticket;
    private final int expires_in;

    public LoginInfo(String uid, String ticket, int expires_in) {
        this.uid = uid;
        this.ticket = ticket;
        this.expires_in = expires_in;
    }

    /**
     * Reads uid, ticket and expires_in in writeToParcel's order. This order must stay in step with
     * writeToParcel.
     */
    protected LoginInfo(Parcel in) {
        uid = in.readString();
        ticket = in.readString();
        expires_in = in.readInt();
    }

    /**
     * uid "10", ticket "abc" and expires_in 7200 give a JSON object with those three values.
     * JSONObject.put removes a key whose value is null, so a null uid or ticket is left out.
     */
    @Override
    public String toString() {
        JSONObject json = new JSONObject();
        try {
            json.put("uid", uid);
            json.put("ticket", ticket);
            json.put("expires_in", expires_in);
        } catch (JSONException e) {
            // put throws JSONException only for a null name or a non-finite number, and these
            // fixed keys with string and int values cannot cause either. The case is wrapped as
            // unchecked so toString needs no throws clause.
            throw new IllegalStateException(e);
        }
        return json.toString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(uid);
        dest.writeString(ticket);
        dest.writeInt(expires_in);
    }

    public static final Parcelable.Creator<LoginInfo> CREATOR = new Creator<LoginInfo>() {
        @Override
        public LoginInfo createFromParcel(Parcel source) {
            return new LoginInfo(source);
        }

        @Override
        public LoginInfo[] newArray(int size) {
            return new LoginInfo[size];
        }
    };
}
