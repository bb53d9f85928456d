/*
 * Static holder of device details. A static initializer reads OS version, brand and model from
 * Build and sets the other fields to empty strings or zero. All fields stay public and writable.
 */
package com.mobvista.cloud.device;

import android.os.Build;

public final class DeviceInfo {

    public static String brand, model, osVersion, serial, deviceId;
    public static String networkType;
    public static int deviceType, screenWidth, screenHeight;

    static {
        osVersion = Build.VERSION.RELEASE;

        brand = Build.BRAND;
        model = Build.MODEL;

        deviceType = 0;
        serial = "";
        deviceId = "";
        networkType = "";
        screenWidth=0;
        screenHeight=0;
        /**
         * 屏幕尺寸
         */
    }

}
