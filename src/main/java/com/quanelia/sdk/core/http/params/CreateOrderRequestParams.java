/*
 * Carries the fields of one order-creation request and lets them cross Android process boundaries
 * as a Parcelable. Callers build it from a Goods object plus account, game, payment and channel
 * values. getServiceSrting supplies the service name, and the inherited toJsonObject and toString
 * read each declared field back through its public getter to form the request body and the signing
 * text. The Parcel constructor and writeToParcel must handle the same twelve values in the same
 * order, so adding, removing or reordering a field means changing both.
 */
package com.quanelia.sdk.core.http.params;

import android.os.Parcel;
import android.os.Parcelable;

import com.quanelia.sdk.core.http.params.bean.Goods;

/**
 * Each instance field needs a public getter named get plus the field name with its first letter
 * capitalized, because the base class finds payload values that way; a field without one is left
 * out of the request.
 */
public class CreateOrderRequestParams extends RequestDataParams implements Parcelable {

    /**
     * 订单
     */
    private static final String SERVICE = "orderCreate";
    /**
     * A null uid or game_id, as the Goods-only and payType constructors leave them, is dropped
     * from the payload and the signature, while zero-valued ints such as channel_id are still
     * sent.
     */
    private String uid;
    private String goods_name; // 商品名字
    private long money; // 商品价格
    private String desc; // 商品描述
    private int payment_type; // 支付方式
    private String role_name; // 角色名字
    private int gain;
    private String game_id; // 游戏ID
    private String cp_data; // 扩展参数
    private int server_id; // 服务器ID
    private int channel_id; // 渠道ID
    /**
     * Starts as "Android" for constructed objects; the Parcel constructor replaces it with
     * whatever was written.
     */
    private String device = "Android"; // 终端标识

    /**
     * Reads the twelve values in the order writeToParcel writes them; a mismatch in order or type
     * shifts every later field.
     */
    protected CreateOrderRequestParams(Parcel in) {
        uid = in.readString();
        goods_name = in.readString();
        money = in.readLong();
        desc = in.readString();
        payment_type = in.readInt();
        role_name = in.readString();
        gain = in.readInt();
        game_id = in.readString();
        cp_data = in.readString();
        server_id = in.readInt();
        channel_id = in.readInt();
        device = in.readString();
    }

    /**
     * Throws NullPointerException if goods is null, since its getters are called first; the goods
     * values are copied into this object's fields once.
     */
    public CreateOrderRequestParams(String uid, String gameId, int payType, int channelId, Goods goods) {
        setGoods_name(goods.getGoodsName());
        setMoney(goods.getGoodsPrice());
        setDesc(goods.getGoodsDesc());
        setRole_name(goods.getRoleName());
        setCp_data(goods.getExtraData());
        setGain(goods.getGainCount());
        setServer_id(goods.getServerId());

        setUid(uid);
        setGame_id(gameId);
        setPayment_type(payType);
        setChannel_id(channelId);
    }

    /**
     * Leaves uid and game id null and payment type and channel id at 0, for callers that fill them
     * later through the setters.
     */
    public CreateOrderRequestParams(Goods goods) {
        this(null, null, 0, 0, goods);
    }

    public CreateOrderRequestParams(int payType, Goods goods) {
        this(null, null, payType, 0, goods);
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getGoods_name() {
        return goods_name;
    }

    public void setGoods_name(String goods_name) {
        this.goods_name = goods_name;
    }

    public long getMoney() {
        return money;
    }

    public void setMoney(long money) {
        this.money = money;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public int getPayment_type() {
        return payment_type;
    }

    public void setPayment_type(int payment_type) {
        this.payment_type = payment_type;
    }

    public String getRole_name() {
        return role_name;
    }

    public void setRole_name(String role_name) {
        this.role_name = role_name;
    }

    public int getGain() {
        return gain;
    }

    public void setGain(int gain) {
        this.gain = gain;
    }

    public String getGame_id() {
        return game_id;
    }

    public void setGame_id(String game_id) {
        this.game_id = game_id;
    }

    public String getCp_data() {
        return cp_data;
    }

    public void setCp_data(String cp_data) {
        this.cp_data = cp_data;
    }

    public int getServer_id() {
        return server_id;
    }

    public void setServer_id(int server_id) {
        this.server_id = server_id;
    }

    public int getChannel_id() {
        return channel_id;
    }

    public void setChannel_id(int channel_id) {
        this.channel_id = channel_id;
    }

    public String getDevice() {
        return device;
    }

    public void setDevice(String device) {
        this.device = device;
    }

    /**
     * PostRequestParams.Builder uses this as the service name, which goes into both the JSON body
     * and the signed text.
     */
    @Override
    public String getServiceSrting() {
        return SERVICE;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(uid);
        dest.writeString(goods_name);
        dest.writeLong(money);
        dest.writeString(desc);
        dest.writeInt(payment_type);
        dest.writeString(role_name);
        dest.writeInt(gain);
        dest.writeString(game_id);
        dest.writeString(cp_data);
        dest.writeInt(server_id);
        dest.writeInt(channel_id);
        dest.writeString(device);
    }

    /**
     * The framework rebuilds instances through this field. It has no getter, so the base class
     * reflection finds no value for it and skips it.
     */
    public static final Parcelable.Creator<CreateOrderRequestParams> CREATOR = new Creator<CreateOrderRequestParams>() {
        @Override
        public CreateOrderRequestParams createFromParcel(Parcel source) {
            return new CreateOrderRequestParams(source);
        }

        @Override
        public CreateOrderRequestParams[] newArray(int size) {
            return new CreateOrderRequestParams[size];
        }
    };
}
