package com.mobvista.cloud.core;

import android.app.Activity;

import com.mobvista.cloud.request.AdConfig;

/**
 * Creates the ad network plugin whose class the config names, through the activity's class loader.
 */
public final class PluginLoader {

  /**
   * Replaced by setActivity; create always uses the current one's class loader.
   */
  private Activity activity;

  public PluginLoader(Activity activity) {
    this.activity = activity;
  }

  public void setActivity(Activity activity) {
    this.activity = activity;
  }

  /**
   * adConfig.getName() must name an IPlugin with an accessible no-argument constructor; the class
   * is initialized as it loads, and any failure is thrown to the caller.
   */
  public IPlugin create(AdConfig adConfig, boolean reload) throws Exception {
    return (IPlugin) Class.forName(adConfig.getName(), true, activity.getClassLoader())
        .getDeclaredConstructor().newInstance();
  }
}
