/*
 * Types the registration response as a ResponseParams whose data holds the new account's details,
 * a ticket with its expires_in value and two popup objects. The outer class leaves Parcel reading
 * to ResponseParams. The nested data class parcels its fourteen values itself, writing the popups
 * as nested Parcelables, and its Parcel constructor and writeToParcel must keep the same order and
 * types.
 */
package com.quanelia.sdk.core.http.params;

import android.os.Parcel;
import android.os.Parcelable;

import com.quanelia.sdk.core.http.params.bean.InfoPopup;
import com.quanelia.sdk.core.http.params.bean.PhonePopup;

public class RegisterResponseParams extends ResponseParams<RegisterResponseParams.RegisterResponseData> {

    /**
     * Leaves all state to the ResponseParams no-argument constructor.
     */
    public RegisterResponseParams() {
    }

    /**
     * Hands the whole Parcel to the ResponseParams constructor; this class reads nothing itself.
     */
    protected RegisterResponseParams(Parcel in) {
        super(in);
    }

    /**
     * Data part of the register response: plain fields with getters and setters, filled by setters
     * or rebuilt from a Parcel.
     */
    public static class RegisterResponseData implements Parcelable {
        private String name;
        private int channel_id;
        private String reg_from;
        private String password;
        /**
         * The ip and time values are kept as longs and parceled with writeLong and readLong;
         * changing their type means changing both parcel methods.
         */
        private long reg_ip;
        private long login_ip;
        private long reg_time;
        private long login_time;
        private int status;
        private String id;
        /**
         * The popups may be null: writeParcelable records a null marker and readParcelable returns
         * null for it.
         */
        private PhonePopup phone_popup;
        private InfoPopup info_popup;
        private String ticket;
        private int expires_in;

        /**
         * Leaves all fields null or 0 for setters to fill.
         */
        public RegisterResponseData() {
        }

        /**
         * Reads in writeToParcel order; each popup is read with its own class's loader so the
         * framework can find its CREATOR.
         */
        protected RegisterResponseData(Parcel in) {
            name = in.readString();
            channel_id = in.readInt();
            reg_from = in.readString();
            password = in.readString();
            reg_ip = in.readLong();
            login_ip = in.readLong();
            reg_time = in.readLong();
            login_time = in.readLong();
            status = in.readInt();
            id = in.readString();
            phone_popup = in.readParcelable(PhonePopup.class.getClassLoader());
            info_popup = in.readParcelable(InfoPopup.class.getClassLoader());
            ticket = in.readString();
            expires_in = in.readInt();
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getChannel_id() {
            return channel_id;
        }

        public void setChannel_id(int channel_id) {
            this.channel_id = channel_id;
        }

        public String getReg_from() {
            return reg_from;
        }

        public void setReg_from(String reg_from) {
            this.reg_from = reg_from;
        }

        public String getPassword() {
            return password;
        }

        public void setPassword(String password) {
            this.password = password;
        }

        public long getReg_ip() {
            return reg_ip;
        }

        public void setReg_ip(long reg_ip) {
            this.reg_ip = reg_ip;
        }

        public long getLogin_ip() {
            return login_ip;
        }

        public void setLogin_ip(long login_ip) {
            this.login_ip = login_ip;
        }

        public long getReg_time() {
            return reg_time;
        }

        public void setReg_time(long reg_time) {
            this.reg_time = reg_time;
        }

        public long getLogin_time() {
            return login_time;
        }

        public void setLogin_time(long login_time) {
            this.login_time = login_time;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public PhonePopup getPhone_popup() {
            return phone_popup;
        }

        public void setPhone_popup(PhonePopup phone_popup) {
            this.phone_popup = phone_popup;
        }

        public InfoPopup getInfo_popup() {
            return info_popup;
        }

        public void setInfo_popup(InfoPopup info_popup) {
            this.info_popup = info_popup;
        }

        public String getTicket() {
            return ticket;
        }

        public void setTicket(String ticket) {
            this.ticket = ticket;
        }

        public int getExpires_in() {
            return expires_in;
        }

        public void setExpires_in(int expires_in) {
            this.expires_in = expires_in;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Writes fourteen values: the ten scalar and string fields first, then the two popups with
         * the same flags, then ticket and expires_in; the constructor above must mirror this
         * order.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(name);
            dest.writeInt(channel_id);
            dest.writeString(reg_from);
            dest.writeString(password);
            dest.writeLong(reg_ip);
            dest.writeLong(login_ip);
            dest.writeLong(reg_time);
            dest.writeLong(login_time);
            dest.writeInt(status);
            dest.writeString(id);
            dest.writeParcelable(phone_popup, flags);
            dest.writeParcelable(info_popup, flags);
            dest.writeString(ticket);
            dest.writeInt(expires_in);
        }

        /**
         * Used by the framework and by readParcelable to rebuild the data object.
         */
        public static final Parcelable.Creator<RegisterResponseData> CREATOR = new Creator<RegisterResponseData>() {
            @Override
            public RegisterResponseData createFromParcel(Parcel source) {
                return new RegisterResponseData(source);
            }

            @Override
            public RegisterResponseData[] newArray(int size) {
                return new RegisterResponseData[size];
            }
        };
    }
}
