/*
 * Carries the server's single status string for the bind-phone popup across a Parcel. The
 * protected constructor reads the field back in the same position writeToParcel writes it, and
 * CREATOR builds instances through that constructor. There is no setter, so status is fixed once
 * read.
 */
package com.quanelia.sdk.core.http.params.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 登录后是否弹出绑定手机: status 为 "1" 时弹出
 */
public class PhonePopup implements Parcelable {
    private String status;

    protected PhonePopup(Parcel in) {
        status = in.readString();
    }

    public String getStatus() {
        return status;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(status);
    }

    public static final Parcelable.Creator<PhonePopup> CREATOR = new Creator<PhonePopup>() {
        @Override
        public PhonePopup createFromParcel(Parcel source) {
            return new PhonePopup(source);
        }

        @Override
        public PhonePopup[] newArray(int size) {
            return new PhonePopup[size];
        }
    };
}
