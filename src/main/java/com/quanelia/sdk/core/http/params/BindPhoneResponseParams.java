/*
 * Typed response for the bind-phone call. Its data slot is a BindPhoneResponseData with no fields,
 * so only the shared state carries the outcome. Parceling that data writes and reads nothing.
 */
package com.quanelia.sdk.core.http.params;

import android.os.Parcel;
import android.os.Parcelable;

public class BindPhoneResponseParams extends ResponseParams<BindPhoneResponseParams.BindPhoneResponseData> {

    public static class BindPhoneResponseData implements Parcelable {
        /**
         * Reads nothing, matching writeToParcel, which writes nothing. If fields are added, both
         * sides must add them in the same order.
         */
        protected BindPhoneResponseData(Parcel in) {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
        }

        /**
         * Parcel finds this creator by its exact name CREATOR through reflection when it rebuilds
         * the object.
         */
        public static final Parcelable.Creator<BindPhoneResponseData> CREATOR = new Creator<BindPhoneResponseData>() {
            @Override
            public BindPhoneResponseData createFromParcel(Parcel source) {
                return new BindPhoneResponseData(source);
            }

            @Override
            public BindPhoneResponseData[] newArray(int size) {
                return new BindPhoneResponseData[size];
            }
        };
    }
}
