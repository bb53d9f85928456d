/*
 * Single-method callback interface for the end of SDK initialization.
 */
package com.mobvista.cloud.sdk;

public interface SdkListener {
	/**
	 * 初始化完成后回调此函数
	 */
	void onInitFinish();
}
