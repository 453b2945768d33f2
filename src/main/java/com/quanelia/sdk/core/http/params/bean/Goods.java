/*
 * An item for purchase as a Parcelable. The constructor requires the name and price; description,
 * role name, extra data, gain count and server id are optional and set through setters.
 * writeToParcel and the Parcel constructor handle all seven fields in one fixed order, so a
 * parceled copy matches the original field for field.
 */
package com.quanelia.sdk.core.http.params.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 商品, 价格单位为分
 */
public class Goods implements Parcelable {
    private String goodsName;
    /**
     * Kept as a long count of the smallest unit, so a price of 6.00 is passed as 600.
     */
    private long goodsPrice;
    private String goodsDesc;
    private String roleName;
    private String extraData;
    private int gainCount;
    private int serverId;

    /**
     * Until their setters run, the optional strings stay null, and gainCount and serverId stay 0.
     */
    public Goods(String goodsName, long goodsPrice) {
        this.goodsName = goodsName;
        this.goodsPrice = goodsPrice;
    }

    /**
     * Reads name, price, description, role name, extra data, gainCount and serverId in
     * writeToParcel's order. A new field must be added at the same position on both sides.
     */
    protected Goods(Parcel in) {
        goodsName = in.readString();
        goodsPrice = in.readLong();
        goodsDesc = in.readString();
        roleName = in.readString();
        extraData = in.readString();
        gainCount = in.readInt();
        serverId = in.readInt();
    }

    public String getGoodsName() {
        return goodsName;
    }

    public long getGoodsPrice() {
        return goodsPrice;
    }

    public String getGoodsDesc() {
        return goodsDesc;
    }

    public void setGoodsDesc(String goodsDesc) {
        this.goodsDesc = goodsDesc;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getExtraData() {
        return extraData;
    }

    public void setExtraData(String extraData) {
        this.extraData = extraData;
    }

    public int getGainCount() {
        return gainCount;
    }

    public void setGainCount(int gainCount) {
        this.gainCount = gainCount;
    }

    public int getServerId() {
        return serverId;
    }

    public void setServerId(int serverId) {
        this.serverId = serverId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here must match the Parcel constructor exactly, because Parcel stores values
        // by position, not by name.
        dest.writeString(goodsName);
        dest.writeLong(goodsPrice);
        dest.writeString(goodsDesc);
        dest.writeString(roleName);
        dest.writeString(extraData);
        dest.writeInt(gainCount);
        dest.writeInt(serverId);
    }

    /**
     * Parcel finds this creator by its exact name when it rebuilds a Goods.
     */
    public static final Parcelable.Creator<Goods> CREATOR = new Creator<Goods>() {
        @Override
        public Goods createFromParcel(Parcel source) {
            return new Goods(source);
        }

        @Override
        public Goods[] newArray(int size) {
            return new Goods[size];
        }
    };
}
