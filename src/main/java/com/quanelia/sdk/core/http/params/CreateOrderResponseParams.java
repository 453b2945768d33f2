/*
 * Typed response for order creation; its data holds an order number, payment info and a type, all
 * as strings. The data's only constructor is protected and takes a Parcel, so outside this class
 * it is rebuilt through CREATOR or filled field by field.
 */
package com.quanelia.sdk.core.http.params;

import android.os.Parcel;
import android.os.Parcelable;

public class CreateOrderResponseParams extends ResponseParams<CreateOrderResponseParams.CreateOrderResponseData> {

    public static class CreateOrderResponseData implements Parcelable {
        private String order_no;
        private String pay_info;
        private String type;

        /**
         * Reads order_no, pay_info and type in the order writeToParcel writes them. Swapping the
         * order on either side would put each string into the wrong field.
         */
        protected CreateOrderResponseData(Parcel in) {
            order_no = in.readString();
            pay_info = in.readString();
            type = in.readString();
        }

        public String getOrder_no() {
            return order_no;
        }

        public String getPay_info() {
            return pay_info;
        }

        public String getType() {
            return type;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(order_no);
            dest.writeString(pay_info);
            dest.writeString(type);
        }

        /**
         * createFromParcel hands the parcel to the protected constructor. newArray only allocates
         * an array of the given size with every slot null.
         */
        public static final Parcelable.Creator<CreateOrderResponseData> CREATOR = new Creator<CreateOrderResponseData>() {
            @Override
            public CreateOrderResponseData createFromParcel(Parcel source) {
                return new CreateOrderResponseData(source);
            }

            @Override
            public CreateOrderResponseData[] newArray(int size) {
                return new CreateOrderResponseData[size];
            }
        };
    }
}
