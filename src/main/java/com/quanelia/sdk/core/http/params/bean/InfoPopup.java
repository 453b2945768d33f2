/*
 * Parcelable holder for the popup shown after login, with status, title, content and image URL all
 * kept as strings. An instance comes either from Gson filling the fields or from the protected
 * Parcel constructor. Nothing here checks status; the getters return the values exactly as
 * received.
 */
package com.quanelia.sdk.core.http.params.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 登录后的提示窗口: status 为 "1" 时弹出, 显示标题, 内容和图片
 */
public class InfoPopup implements Parcelable {
    private String status;
    private String title;
    private String content;
    private String img_url;

    /**
     * Reads status, title, content and img_url in the order writeToParcel writes them. A new field
     * must be added at the same position on both sides.
     */
    protected InfoPopup(Parcel in) {
        status = in.readString();
        title = in.readString();
        content = in.readString();
        img_url = in.readString();
    }

    public String getStatus() {
        return status;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getImg_url() {
        return img_url;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(status);
        dest.writeString(title);
        dest.writeString(content);
        dest.writeString(img_url);
    }

    /**
     * Parcel finds this creator by its exact name when it rebuilds the popup inside a parceled
     * UserData.
     */
    public static final Parcelable.Creator<InfoPopup> CREATOR = new Creator<InfoPopup>() {
        @Override
        public InfoPopup createFromParcel(Parcel source) {
            return new InfoPopup(source);
        }

        @Override
        public InfoPopup[] newArray(int size) {
            return new InfoPopup[size];
        }
    };
}
