package com.mobvista.cloud.sdk;

import android.text.TextUtils;

import com.mobvista.cloud.core.PluginConfig;

import java.util.Map;

public class PkgAdapter {
	public static void tryToMod(Map param) {
		// Leaves the map unchanged when no admob key is configured or no "msid" key exists.
		if (!TextUtils.isEmpty(PluginConfig.admobKey)) {
			// replace the value of an existing "msid" entry only
			for (Object key : param.keySet()) {
				if ("msid".equals(key)) {
					// Returns right after the write, so the key set is not iterated after
					// modification.
					param.put(key, PluginConfig.admobKey);
					return;
				}
			}
		}
	}
}
