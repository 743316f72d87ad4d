/*
 * Collects device identifiers and screen metrics: IMEI, brand, model and SDK level in a Devices
 * holder, plus Wi-Fi MAC address, Android ID and display metrics. Instance methods are reached
 * through a lazily created single instance, while android_id is static and needs no instance.
 */
package com.zendatra.v5cg.utils;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

/**
 * 设备信息
 */
public class DeviceUtils {

    static DeviceUtils deviceUtils;

    /**
     * Created on the first call and the same object returned afterwards.
     */
    public static DeviceUtils instance() {
        if (deviceUtils == null) {
            deviceUtils = new DeviceUtils();
        }
        return deviceUtils;
    }

    public static class Devices {
        public String IMEI;
        public String BRAND;
        public String MODEL;
        public String SDKVersion;
    }

    public Devices GetDevices(Context context) {
        Devices devices = new Devices();
        try {
            // Without the phone-state permission getDeviceId throws SecurityException, which gives
            // an empty IMEI.
            devices.IMEI = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
        } catch (SecurityException e) {
            devices.IMEI = "";
        }
        // A null id is also turned into "", so IMEI from this method is never null.
        if (devices.IMEI == null) {
            devices.IMEI = "";
        }
        devices.BRAND = Build.BRAND;
        devices.MODEL = Build.MODEL;
        // The SDK level is stored as a string, such as "23".
        devices.SDKVersion = "" + Build.VERSION.SDK_INT;
        return devices;
    }

    public String getMac(Context context) {
        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        return wifi.getConnectionInfo().getMacAddress();
    }

    public static String android_id(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public DisplayMetrics getResolution(Context context) {
        return context.getResources().getDisplayMetrics();
    }
}
