/*
 * Types the role-info response as a ResponseParams whose data payload has no fields of its own.
 */
package com.quanelia.sdk.core.http.params;

import android.os.Parcel;
import android.os.Parcelable;

public class RoleInfoResponseParams extends ResponseParams<RoleInfoResponseParams.RoleInfoResponseData> {

    public static class RoleInfoResponseData implements Parcelable {
        /**
         * Reads nothing, matching writeToParcel, which writes nothing; the framework builds
         * instances through the CREATOR below.
         */
        protected RoleInfoResponseData(Parcel in) {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
        }

        public static final Parcelable.Creator<RoleInfoResponseData> CREATOR = new Creator<RoleInfoResponseData>() {
            @Override
            public RoleInfoResponseData createFromParcel(Parcel source) {
                return new RoleInfoResponseData(source);
            }

            @Override
            public RoleInfoResponseData[] newArray(int size) {
                return new RoleInfoResponseData[size];
            }
        };
    }
}
