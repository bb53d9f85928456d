/*
 * Process-wide settings held in mutable static fields. StoragePaths.rootDir stays empty until init
 * runs.
 */
package com.mobvista.cloud.core;

import android.content.Context;

/**
 * Ads Config
 */
public final class PluginConfig {

    public static String appKey = "";
    public static String admobKey = "";

    public static String appId;
    public static int connectTimeout = 10000;
    public static int retryInterval = 1000;

    public static void init(Context context){

        // Taking the application context's internal files directory means any context can be
        // passed and the path stays the same.
        StoragePaths.rootDir = context.getApplicationContext().getFilesDir().getAbsolutePath();
    }

}
