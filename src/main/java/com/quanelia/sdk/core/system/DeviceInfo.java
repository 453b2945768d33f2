/*
 * Collects device details as display strings: memory from /proc/meminfo and ActivityManager, the
 * CPU name and frequencies from /proc and sysfs, labels of non-system apps, and a network hardware
 * address. Every method is static and keeps no state between calls. Read failures are logged and
 * turned into fallback strings such as "0", "unkown", "N/A" or a fixed address instead of being
 * thrown. The three frequency getters share readFileContent, which runs cat on a sysfs file and
 * returns its trimmed output.
 */
package com.quanelia.sdk.core.system;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.text.format.Formatter;

import com.quanelia.sdk.utils.IoUtils;
import com.quanelia.sdk.utils.WL;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.List;

/**
 * Description: 获取设备信息
 */
public final class DeviceInfo {

    private DeviceInfo() {}

    private static final String TAG = DeviceInfo.class.getSimpleName();

    /**
     * Description: 返回设备运行程序的总内存
     */
    public static String getTotalMemory(Context context) {
        BufferedReader bufferedReader = null;
        InputStreamReader fileReader = null;
        FileInputStream fileStream = null;
        try {
            String memoryInfo;
            // Only the first line is read; it has the form "MemTotal:   3875736 kB".
            fileStream = new FileInputStream("/proc/meminfo");
            fileReader = new InputStreamReader(fileStream, "utf-8");
            bufferedReader = new BufferedReader(fileReader);
            memoryInfo = bufferedReader.readLine();
            // That example splits on whitespace into ["MemTotal:", "3875736", "kB"], so the result
            // is "3875736": a number in kB with no unit attached.
            String[] parts = memoryInfo != null ? memoryInfo.split("\\s+")
                    : new String[0];
            return (parts.length >= 1 ? parts[1] : "0");
        } catch (UnsupportedEncodingException e) {
            WL.e(TAG, "getTotalMemory ---> UnsupportedEncodingException");
        } catch (FileNotFoundException e) {
            WL.e(TAG, "getTotalMemory ---> FileNotFoundException");
        } catch (IOException e) {
            WL.e(TAG, "getTotalMemory ---> IOException");
        } finally {
            // Each reader is closed on its own, which still releases the ones already opened if
            // construction failed partway.
            IoUtils.closeSilently(bufferedReader);
            IoUtils.closeSilently(fileReader);
            IoUtils.closeSilently(fileStream);
        }
        // Reached only after one of the logged exceptions above.
        return "0";
    }
    
    /**
     * Description: 返回剩余运行内存
     */
    public static String getAvailMemory(Context context) {// 获取android当前可用内存大小
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        // availMem is in bytes; unlike getTotalMemory, the result is a formatted size such as
        // "1.50 GB" rather than a raw number.
        am.getMemoryInfo(mi);
        return Formatter.formatFileSize(context, mi.availMem);// 将获取的内存大小规格化
    }
    
    /**
     * Description: cpu的最大频率
     */
    public static String getMaxCpuFreq() {
        // Reads cpu0 only. If the read fails, readFileContent returns "N/A" and this method
        // returns "N/AkHz".
        String result = readFileContent("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq");
        return result + "kHz";
    }
    
    /**
     * Description: 设备cpu的最小频率
     */
    public static String getMinCpuFreq() {
        String result = readFileContent("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_min_freq");
        return result + "kHz";
    }
    
    /**
     * Description: cpu的当前频率
     */
    public static String getCurCpuFreq() {
        String result = readFileContent("/sys/devices/system/cpu/cpu0/cpufreq/scaling_cur_freq");
        return result + "kHz";
    }

    /**
     * Returns the telephony service itself; callers query it for the actual phone details.
     */
    public static TelephonyManager getPhoneInfo(Context context) {
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    public static String getCpuName() {
        InputStream fileStream = null;
        InputStreamReader fileReader = null;
        BufferedReader bufferedReader = null;
        try {
            String text;
            fileStream = new FileInputStream("/proc/cpuinfo");
            fileReader = new InputStreamReader(fileStream, "utf-8");
            bufferedReader = new BufferedReader(fileReader);
            text = bufferedReader.readLine();
            // The name is on the first "Processor", "model name" or "Hardware" line; kernels that
            // start with the "processor\t: 0" index line give it further down.
            while (text != null && !text.matches("(Processor|model name|Hardware)\\s*:.*")) {
                text = bufferedReader.readLine();
            }
            // The limit of 2 splits only at the first colon followed by whitespace. "Processor\t:
            // ARMv7 rev 4 (v7l)" gives parts[1] = "ARMv7 rev 4 (v7l)", and any later colons stay
            // in the name.
            String[] parts = text != null ? text.split(":\\s+", 2) : new String[0];
            return (parts.length >= 2 ? parts[1] : "unkown");
        } catch (UnsupportedEncodingException e) {
            WL.e(TAG, "getCpuName ---> UnsupportedEncodingException");
        } catch (FileNotFoundException e) {
            WL.e(TAG, "getCpuName ---> FileNotFoundException");
        } catch (IOException e) {
            WL.e(TAG, "getCpuName ---> IOException");
        } finally {
            IoUtils.closeSilently(bufferedReader);
            IoUtils.closeSilently(fileReader);
            IoUtils.closeSilently(fileStream);
        }
        return "unkown";
    }
    
    /**
     * Description: 获取非系统应用名称，多个以","分割
     */
    public static String getAllApp(Context context) {
        StringBuilder result = new StringBuilder();
        List<PackageInfo> packages = context.getPackageManager().getInstalledPackages(0);
        for(PackageInfo packageInfo : packages) {
            // Keeps only packages whose FLAG_SYSTEM bit is clear.
            if((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                result.append(packageInfo.applicationInfo.loadLabel(context.getPackageManager()).toString());
                result.append(",");
            }
        }
        String resultStr = result.toString();
        // Drops the trailing comma, so "A,B," becomes "A,B"; if no app qualified, the literal
        // string "null" is returned.
        return TextUtils.isEmpty(resultStr) ? "null" : resultStr.substring(0, resultStr.length()-1);
    }

    /**
     * Description: 获取mac地址
     */
    public static String getMacAddress(Context context) {
        String macAddress;
        StringBuffer buf = new StringBuffer();
        NetworkInterface networkInterface = null;
        try {
            // eth1 is tried before wlan0; if neither interface exists, or its address is hidden
            // from apps, the fixed address below is returned.
            networkInterface = NetworkInterface.getByName("eth1");
            if (networkInterface == null) {
                networkInterface = NetworkInterface.getByName("wlan0");
            }
            if (networkInterface == null) {
                return "02:00:00:00:00:00";
            }
            byte[] addr = networkInterface.getHardwareAddress();
            if (addr == null) {
                return "02:00:00:00:00:00";
            }
            for (byte b : addr) {
                // Each byte becomes two uppercase hex digits plus a colon; a byte of -1 is written
                // as "FF:".
                buf.append(String.format("%02X:", b));
            }
            if (buf.length() > 0) {
                // Removes the trailing colon; an empty address array leaves an empty string.
                buf.deleteCharAt(buf.length() - 1);
            }
            macAddress = buf.toString();
        } catch (SocketException e) {
            e.printStackTrace();
            return "02:00:00:00:00:00";
        }

        return macAddress;
    }

    /**
     * Description: 读文件程序封装
     */
    private static final String readFileContent(String filePath) {
        StringBuilder builder = new StringBuilder();
        InputStream inputStream = null;
        InputStreamReader reader = null;
        Process process = null;
        try {
            // Runs cat as a child process and reads its standard output until end of stream.
            String[] args = { "/system/bin/cat", filePath };
            ProcessBuilder cmd = new ProcessBuilder(args);
            process = cmd.start();
            inputStream = process.getInputStream();
            reader = new InputStreamReader(inputStream, "utf-8");
            // The small buffer is refilled in a loop, so output longer than 24 characters is still
            // read in full.
            char[] buffer = new char[24];
            int length;
            while ((length = reader.read(buffer)) != -1) {
                builder.append(buffer, 0, length);
            }
        } catch (UnsupportedEncodingException e) {
            WL.e(TAG, "getMaxCpuFreq ---> UnsupportedEncodingException");
            // Any partial output is discarded, and the method returns "N/A".
            builder.delete(0, builder.length());
            builder.append("N/A");
        } catch (IOException e) {
            WL.e(TAG, "getMaxCpuFreq ---> IOException");
            builder.delete(0, builder.length());
            builder.append("N/A");
        } finally {
            IoUtils.closeSilently(reader);
            IoUtils.closeSilently(inputStream);
            if (process != null) {
                process.destroy();
            }
        }
        // trim strips cat's trailing newline, so "1800000\n" becomes "1800000".
        return builder.toString().trim();
    }
}
