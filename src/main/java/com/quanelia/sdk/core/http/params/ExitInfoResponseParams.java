/*
 * Typed response for the exit info call; its data holds a single image URL string. It parcels that
 * one string and reads it back the same way.
 */
package com.quanelia.sdk.core.http.params;

import android.os.Parcel;
import android.os.Parcelable;

public class ExitInfoResponseParams extends ResponseParams<ExitInfoResponseParams.ExitInfoResponseData> {

    public static class ExitInfoResponseData implements Parcelable {
        private String img_url;

        /**
         * Reads the one string that writeToParcel writes. Parcel's writeString accepts null, so a
         * missing img_url comes back as null.
         */
        protected ExitInfoResponseData(Parcel in) {
            img_url = in.readString();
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
            dest.writeString(img_url);
        }

        /**
         * Parcel finds this creator by its exact name when rebuilding an ExitInfoResponseData.
         */
        public static final Parcelable.Creator<ExitInfoResponseData> CREATOR = new Creator<ExitInfoResponseData>() {
            @Override
            public ExitInfoResponseData createFromParcel(Parcel source) {
                return new ExitInfoResponseData(source);
            }

            @Override
            public ExitInfoResponseData[] newArray(int size) {
                return new ExitInfoResponseData[size];
            }
        };
    }
}
