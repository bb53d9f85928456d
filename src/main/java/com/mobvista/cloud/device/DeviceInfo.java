package com.mobvista.cloud.device;

import android.os.Build;

public final class DeviceInfo {

    public static String brand, model, osVersion, serial, deviceId;
    public static String networkType;
    public static int deviceType, screenWidth, screenHeight;

    static {

        String product = Build.PRODUCT;
        String release = Build.VERSION.RELEASE;

        osVersion = Build.VERSION.RELEASE;

        String device = Build.DEVICE;//设备参数名
        String display = Build.DISPLAY;
        brand = Build.BRAND;
        String board = Build.BOARD;//板型
        model = Build.MODEL;

        String fingerprint = Build.FINGERPRINT;//指纹
        String id = Build.ID; //ID
        String manufacturer = Build.MANUFACTURER; //制造商
        String user = Build.USER;//谁编译的

        // Placeholders: serial, deviceId and networkType stay empty and the screen size stays
        // zero.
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
