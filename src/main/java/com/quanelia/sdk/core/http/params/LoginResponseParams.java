/*
 * Typed response for login. Its data holds a ticket, an int expires_in and a nested UserData,
 * which holds the user's id and name plus a phone popup and an info popup. Parceling nests one
 * level inside another: LoginResponseData writes its UserData with writeParcelable, and UserData
 * writes both popups the same way. Each level must read its fields back in the exact order it
 * wrote them.
 */
package com.quanelia.sdk.core.http.params;

import android.os.Parcel;
import android.os.Parcelable;

import com.quanelia.sdk.core.http.params.bean.InfoPopup;
import com.quanelia.sdk.core.http.params.bean.PhonePopup;

public class LoginResponseParams extends ResponseParams<LoginResponseParams.LoginResponseData> {

    public static class LoginResponseData implements Parcelable {
        private String ticket;
        private int expires_in;
        private UserData user;

        /**
         * Reads ticket, expires_in and user in writeToParcel's order.
         */
        protected LoginResponseData(Parcel in) {
            ticket = in.readString();
            expires_in = in.readInt();
            // The class loader of UserData is passed so readParcelable can find UserData's
            // CREATOR. The default framework loader may not see app classes.
            user = in.readParcelable(UserData.class.getClassLoader());
        }

        public String getTicket() {
            return ticket;
        }

        public int getExpires_in() {
            return expires_in;
        }

        public UserData getUser() {
            return user;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(ticket);
            dest.writeInt(expires_in);
            // writeParcelable records the class name before the fields. A null user is written as
            // a null marker and comes back as null.
            dest.writeParcelable(user, flags);
        }

        public static final Parcelable.Creator<LoginResponseData> CREATOR = new Creator<LoginResponseData>() {
            @Override
            public LoginResponseData createFromParcel(Parcel source) {
                return new LoginResponseData(source);
            }

            @Override
            public LoginResponseData[] newArray(int size) {
                return new LoginResponseData[size];
            }
        };
    }

    /**
     * 登录用户, 以及登录后要弹出的绑定手机和提示信息
     */
    public static class UserData implements Parcelable {
        private String id;
        private String name;
        /**
         * If the JSON has no phone_popup, the field stays null; it then parcels as null and
         * getPhone_popup returns null.
         */
        private PhonePopup phone_popup;
        private InfoPopup info_popup;

        /**
         * Reads id, name, phone_popup and info_popup in writeToParcel's order. Each popup is read
         * with its own class's loader so that its CREATOR can be found.
         */
        protected UserData(Parcel in) {
            id = in.readString();
            name = in.readString();
            phone_popup = in.readParcelable(PhonePopup.class.getClassLoader());
            info_popup = in.readParcelable(InfoPopup.class.getClassLoader());
        }

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public PhonePopup getPhone_popup() {
            return phone_popup;
        }

        public InfoPopup getInfo_popup() {
            return info_popup;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(id);
            dest.writeString(name);
            dest.writeParcelable(phone_popup, flags);
            dest.writeParcelable(info_popup, flags);
        }

        /**
         * Parcel finds this creator by its exact name when it rebuilds a nested UserData.
         */
        public static final Parcelable.Creator<UserData> CREATOR = new Creator<UserData>() {
            @Override
            public UserData createFromParcel(Parcel source) {
                return new UserData(source);
            }

            @Override
            public UserData[] newArray(int size) {
                return new UserData[size];
            }
        };
    }
}
