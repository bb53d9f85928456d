package com.mobvista.cloud.core;

import android.os.Environment;

import java.io.File;

/**
 * Storage Path
 */
public final class StoragePaths {

    public static String rootDir = "";
    public static final String downloadDir;
    public static final String pluginDir;

    static {
        // the external storage path is looked up but not kept
        Environment.getExternalStorageDirectory().getAbsolutePath();
        // These are relative segments with separators on both sides, meant to be appended to
        // rootDir.
        downloadDir = File.separator + "download" + File.separator;
        pluginDir =  File.separator + "plugin" + File.separator;
    }

}
