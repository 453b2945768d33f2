/*
 * Carries the server's status code and message across a Parcel. writeToParcel writes the int and
 * then the string, and the protected constructor reads them back in that same order. The two must
 * stay in step or the values come out shifted. CREATOR rebuilds instances from a Parcel.
 */
package com.quanelia.sdk.core.http.params.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 服务器返回的状态: code 1 为成功, 其他为失败, msg 为说明
 */
public class State implements Parcelable {
    private int code;
    private String msg;

    protected State(Parcel in) {
        code = in.readInt();
        msg = in.readString();
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(code);
        dest.writeString(msg);
    }

    public static final Parcelable.Creator<State> CREATOR = new Creator<State>() {
        @Override
        public State createFromParcel(Parcel source) {
            return new State(source);
        }

        @Override
        public State[] newArray(int size) {
            return new State[size];
        }
    };
}
