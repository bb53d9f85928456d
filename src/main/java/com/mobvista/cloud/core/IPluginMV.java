/*
 * Adds one interactive-ad call to the plugin contract, with the same id and params shape.
 */
package com.mobvista.cloud.core;

import android.app.Activity;

public interface IPluginMV extends IPlugin {

    //mv interactive ads
    void showInteractive(long id, Activity activity, Object params);
}
