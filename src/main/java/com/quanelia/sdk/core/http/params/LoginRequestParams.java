/*
 * Holds a login request: account credentials, login and validation types, game and channel ids,
 * and device details such as memory, CPU, installed packages, MAC address and SIM values. It is
 * filled through the constructors and setters and passed across processes as a Parcelable. The
 * inherited reflection-based methods turn it into the request body and signing text, with
 * getServiceSrting naming the service. The Parcel constructor and writeToParcel must handle the
 * same twenty-two values in the same order.
 */
package com.quanelia.sdk.core.http.params;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Every instance field has a public getter of the get-plus-capitalized-name form, which is how the
 * base class collects it; keep that pairing when adding fields, or the field drops out of the
 * payload without any error beyond a log line.
 */
public class LoginRequestParams extends RequestDataParams implements Parcelable {

    /**
     * 登陆
     */
    private static final String SERVICE = "login";
    private String user_name; // 账号
    private String password; // 密码
    /**
     * Defaults to 1 unless set; being an int it is never null, so it is always sent, even when 0.
     */
    private int login_type = 1; // 登录类型
    private String game_id; // 游戏ID
    private int channel_id; // 渠道ID
    private String device = "Android"; // 终端标识
    /**
     * The String fields from here down start as null and stay out of the JSON body and the signed
     * text until a setter fills them.
     */
    private String totalMemory; //总内存
    private String availMemory; //可用内存
    private String maxCpuFreq; //Cpu频率
    private String minCpuFre; //Cpu频率
    private String curCpuFreq; //Cpu频率
    private String cpuName; //Cpu名称
    private String allApp; //安装的软件包名集合
    private String macAddress; //Mac地址
    private String brand; //品牌
    private String model; //型号
    private String imei;
    private String imsi;
    private String line1Number;
    private String simOperatorName;
    private String code;

    /**
     * Starts at 1, like login_type, and is the last value written to and read from the Parcel.
     */
    private int valid_type=1;

    public int getValid_type() {
        return valid_type;
    }

    public void setValid_type(int valid_type) {
        this.valid_type = valid_type;
    }

    /**
     * Leaves everything except the defaults (login_type 1, valid_type 1, device "Android") null or
     * 0, for filling through setters.
     */
    public LoginRequestParams() {
    }

    /**
     * Reads in writeToParcel order; valid_type is read last, so both methods must keep it at the
     * end together.
     */
    protected LoginRequestParams(Parcel in) {
        user_name = in.readString();
        password = in.readString();
        login_type = in.readInt();
        game_id = in.readString();
        channel_id = in.readInt();
        device = in.readString();
        totalMemory = in.readString();
        availMemory = in.readString();
        maxCpuFreq = in.readString();
        minCpuFre = in.readString();
        curCpuFreq = in.readString();
        cpuName = in.readString();
        allApp = in.readString();
        macAddress = in.readString();
        brand = in.readString();
        model = in.readString();
        imei = in.readString();
        imsi = in.readString();
        line1Number = in.readString();
        simOperatorName = in.readString();
        code = in.readString();
        valid_type=in.readInt();
    }

    /**
     * Sets only the credentials; game id, channel and device details still need setters to be
     * included in the request.
     */
    public LoginRequestParams(String user_name, String password) {
        this.user_name = user_name;
        this.password = password;
    }

    /**
     * Its value becomes the service name in the PostRequestParams body and the first part of the
     * text it signs.
     */
    @Override
    public String getServiceSrting() {
        return SERVICE;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public int getLogin_type() {
        return login_type;
    }

    public void setLogin_type(int login_type) {
        this.login_type = login_type;
    }

    public String getGame_id() {
        return game_id;
    }

    public void setGame_id(String game_id) {
        this.game_id = game_id;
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

    public String getTotalMemory() {
        return totalMemory;
    }

    public void setTotalMemory(String totalMemory) {
        this.totalMemory = totalMemory;
    }

    public String getAvailMemory() {
        return availMemory;
    }

    public void setAvailMemory(String availMemory) {
        this.availMemory = availMemory;
    }

    public String getMaxCpuFreq() {
        return maxCpuFreq;
    }

    public void setMaxCpuFreq(String maxCpuFreq) {
        this.maxCpuFreq = maxCpuFreq;
    }

    public String getMinCpuFre() {
        return minCpuFre;
    }

    public void setMinCpuFre(String minCpuFre) {
        this.minCpuFre = minCpuFre;
    }

    public String getCurCpuFreq() {
        return curCpuFreq;
    }

    public void setCurCpuFreq(String curCpuFreq) {
        this.curCpuFreq = curCpuFreq;
    }

    public String getCpuName() {
        return cpuName;
    }

    public void setCpuName(String cpuName) {
        this.cpuName = cpuName;
    }

    public String getAllApp() {
        return allApp;
    }

    public void setAllApp(String allApp) {
        this.allApp = allApp;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public String getImsi() {
        return imsi;
    }

    public void setImsi(String imsi) {
        this.imsi = imsi;
    }

    public String getLine1Number() {
        return line1Number;
    }

    public void setLine1Number(String line1Number) {
        this.line1Number = line1Number;
    }

    public String getSimOperatorName() {
        return simOperatorName;
    }

    public void setSimOperatorName(String simOperatorName) {
        this.simOperatorName = simOperatorName;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the twenty-two values in the order the Parcel constructor reads them, strings and
     * ints interleaved as the fields are declared, ending with valid_type.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(user_name);
        dest.writeString(password);
        dest.writeInt(login_type);
        dest.writeString(game_id);
        dest.writeInt(channel_id);
        dest.writeString(device);
        dest.writeString(totalMemory);
        dest.writeString(availMemory);
        dest.writeString(maxCpuFreq);
        dest.writeString(minCpuFre);
        dest.writeString(curCpuFreq);
        dest.writeString(cpuName);
        dest.writeString(allApp);
        dest.writeString(macAddress);
        dest.writeString(brand);
        dest.writeString(model);
        dest.writeString(imei);
        dest.writeString(imsi);
        dest.writeString(line1Number);
        dest.writeString(simOperatorName);
        dest.writeString(code);
        dest.writeInt(valid_type);

    }

    /**
     * Framework entry point for unparceling; a static field with no getter, so the payload
     * reflection skips it.
     */
    public static final Parcelable.Creator<LoginRequestParams> CREATOR = new Creator<LoginRequestParams>() {
        @Override
        public LoginRequestParams createFromParcel(Parcel source) {
            return new LoginRequestParams(source);
        }

        @Override
        public LoginRequestParams[] newArray(int size) {
            return new LoginRequestParams[size];
        }
    };
}
