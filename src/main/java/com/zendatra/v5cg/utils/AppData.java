/*
 * Returns the app's v5cg_channel manifest meta-data as a string, or an empty string when the
 * package lookup fails.
 */
package com.zendatra.v5cg.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * application的各种数据
 * 数据需要在manifests中配置，在需要的地方进行获取
 */
public class AppData {

    // 获取渠道
    public static String v5cgChannel(Context ctx) {
        String ret = "";

        try {
            ApplicationInfo appInfo = ctx.getPackageManager().getApplicationInfo(ctx.getPackageName(),
                    PackageManager.GET_META_DATA);
            ret = appInfo.metaData.getString("v5cg_channel");
            if (ret == null) {
                // A numeric meta-data value is not a string, so getInt reads it instead, giving 0
                // if the key is absent.
                ret = "" + appInfo.metaData.getInt("v5cg_channel");
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return ret;
    }

}
