/*
 * Types the response to a password change as a ResponseParams whose data payload carries no
 * fields.
 */
package com.quanelia.sdk.core.http.params;

import android.os.Parcel;
import android.os.Parcelable;

public class ModifyPasswordResponseParams extends ResponseParams<ModifyPasswordResponseParams.ModifyPasswordResponseData> {

    public static class ModifyPasswordResponseData implements Parcelable {
        /**
         * The data class parcels nothing: this constructor reads nothing and writeToParcel writes
         * nothing, so a round trip yields an empty object.
         */
        protected ModifyPasswordResponseData(Parcel in) {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
        }

        /**
         * Lets the framework rebuild the empty data object from a Parcel.
         */
        public static final Parcelable.Creator<ModifyPasswordResponseData> CREATOR = new Creator<ModifyPasswordResponseData>() {
            @Override
            public ModifyPasswordResponseData createFromParcel(Parcel source) {
                return new ModifyPasswordResponseData(source);
            }

            @Override
            public ModifyPasswordResponseData[] newArray(int size) {
                return new ModifyPasswordResponseData[size];
            }
        };
    }
}
