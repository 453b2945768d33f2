/*
 * Typed response for sending a verification code; its data holds a phone string and a code string.
 * The data is parceled as those two strings and rebuilt through CREATOR.
 */
package com.quanelia.sdk.core.http.params;

import android.os.Parcel;
import android.os.Parcelable;

public class SendVerifyResponseParams extends ResponseParams<SendVerifyResponseParams.SendVerifyResponseData> {

    public static class SendVerifyResponseData implements Parcelable {
        private String phone;
        private String code;

        /**
         * Reads phone, then code, in the order writeToParcel writes them. Reversing either side
         * would swap the two values without any error.
         */
        protected SendVerifyResponseData(Parcel in) {
            phone = in.readString();
            code = in.readString();
        }

        public String getPhone() {
            return phone;
        }

        public String getCode() {
            return code;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(phone);
            dest.writeString(code);
        }

        /**
         * Parcel finds this creator by its exact name. newArray returns an array whose slots are
         * all null.
         */
        public static final Parcelable.Creator<SendVerifyResponseData> CREATOR = new Creator<SendVerifyResponseData>() {
            @Override
            public SendVerifyResponseData createFromParcel(Parcel source) {
                return new SendVerifyResponseData(source);
            }

            @Override
            public SendVerifyResponseData[] newArray(int size) {
                return new SendVerifyResponseData[size];
            }
        };
    }
}
