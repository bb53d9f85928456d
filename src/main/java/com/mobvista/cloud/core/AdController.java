/*
 * Routes ad requests from an activity to ad-network plugins and reports every step to Agent.
 * refresh fetches ad configs through ConfigLoader, and setConfigs or addConfig has PluginLoader
 * build and init one plugin per config, keyed by app id in plugins. Each banner or full-screen
 * request is stored in ads under a millisecond id, and plugins call back with that id. Those
 * callbacks notify the caller's AdListener, close Agent duration events, or retry with the failing
 * app id excluded. A full-screen ad must be loaded through loadAd, which marks it closed in
 * onAdLoaded, before showAd shows it.
 */
package com.mobvista.cloud.core;

import android.app.Activity;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.mobvista.cloud.b.agent.Agent;
import com.mobvista.cloud.device.DeviceHandler;
import com.mobvista.cloud.device.DeviceInfo;
import com.mobvista.cloud.core.interstitial.BannerLoader;
import com.mobvista.cloud.core.interstitial.InterstitialLoader;
import com.mobvista.cloud.request.AdConfig;
import com.mobvista.cloud.request.AdRequest;
import com.mobvista.cloud.request.ConfigLoader;
import com.mobvista.cloud.request.ItemInfo;
import com.mobvista.cloud.sdk.AdListener;
import com.mobvista.cloud.support.net.Callback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each plugin gets this controller as its listener through setPluginListener before it is asked
 * for an ad, so every plugin result comes back through the callback methods at the end.
 */
public final class AdController implements IPlugingListener {

  /**
   * Plugins keyed by config app id; a later config with the same app id replaces the earlier
   * plugin.
   */
  private HashMap plugins;
  private Activity activity;
  private PluginLoader pluginLoader;
  /**
   * Stays null until setConfigs receives a non-null list or addConfig runs.
   */
  private List adConfigs;
  /**
   * Live requests keyed by their Long id. Entries are removed in onAdClose, when a full-screen
   * request finds no config, and in destroy.
   */
  private HashMap ads;

  public AdController(Activity activity) {
    this.adConfigs = null;
    this.pluginLoader = null;
    this.plugins = new HashMap();
    this.ads = new HashMap();
    this.setActivity(activity);
    // The loader is created after setActivity has already run, so it gets the activity through its
    // constructor; the setActivity call made by refresh then reaches it.
    this.pluginLoader = new PluginLoader(activity);
    // The instance is not kept.
    new DeviceHandler();
    this.refresh(activity);
  }

  /**
   * The header of every request to the log API: the app's id and key and the device's info.
   */
  public static String getHeader() {
    JSONObject header = new JSONObject();
    try {
      header.put("appId", PluginConfig.appId);
      header.put("appKey", PluginConfig.appKey);
      header.put("brand", DeviceInfo.brand);
      header.put("model", DeviceInfo.model);
      header.put("osVersion", DeviceInfo.osVersion);
      header.put("serial", DeviceInfo.serial);
      header.put("deviceId", DeviceInfo.deviceId);
      header.put("networkType", DeviceInfo.networkType);
      header.put("deviceType", DeviceInfo.deviceType);
      header.put("screenWidth", DeviceInfo.screenWidth);
      header.put("screenHeight", DeviceInfo.screenHeight);
    } catch (JSONException e) {
      // The exception is only printed, so the returned string holds the fields added before it.
      e.printStackTrace();
    }
    return header.toString();
  }

  /**
   * Requests this app's ad configs; the plugins they name are loaded once they arrive.
   */
  public final void refresh(final Activity activity) {
    this.setActivity(activity);
    final ConfigLoader configLoader = new ConfigLoader();
    configLoader.setCallback(new Callback() {
      @Override
      public void onFailure(String message) {
        Log.w("Mobvista Ad SDK", "Ad configs not loaded: " + message);
      }

      @Override
      public void onSuccess(Object response) {
        // A null response leaves the current configs in place, because setConfigs returns early on
        // null.
        setConfigs((List) response, false);
      }
    });
    configLoader.load(0);
  }

  /**
   * A zero timestamp starts a new request and returns its placeholder view at once. A non-zero one
   * retries the stored request with that id, and the plugin's view is later placed into the same
   * placeholder.
   */
  public final View loadBanner(Activity activity,
      AdListener adListener,
      List excludedAppIds,
      long timestamp) {
    AdRequest adRequest;
    AdConfig bestConfig;
    IPlugin plugin;
    String unitId;
    this.activity = activity;
    if (timestamp == 0) {
      // step back until the id is not taken by another request
      for (timestamp = System.currentTimeMillis(); this.ads.containsKey(timestamp); --timestamp) {
      }

      adRequest = new AdRequest();
      // Banners are created closed and not visible; onAdLoaded flips visible on the first load
      // only.
      adRequest.setClosed(true);
      adRequest.setFailCount(0);
      adRequest.setAdType("banner");
      adRequest.setVisible(false);
      adRequest.setTimestamp(timestamp);
      adRequest.setExcludedAppIds(excludedAppIds);
      adRequest.setListener(adListener);
      adRequest.setBannerView(new BannerAdView(activity));
      this.ads.put(timestamp, adRequest);
      Agent.onEvent("AD", "Request_AD_User", "banner", "1");
      Agent.beginEvent("AD", "Request_AD_User_Duration", "banner");
    }
    else
    {
      // On a retry the stored request keeps its own listener, so the null listener passed by
      // onAdFailToLoad does not replace it.
      adRequest = (AdRequest)this.ads.get(timestamp);
    }
    try {
      boolean loadFlag = true;
      // The exclusion list passed in is used, which on a retry is the request's growing list.
      bestConfig = this.findBestConfig("banner", excludedAppIds);
      // With no usable config the placeholder view is never returned, even though the request
      // stays registered under its id; the user request is recorded as failed and the listener is
      // told.
      if (bestConfig == null) {
        Agent.onEvent("AD", "Request_AD_User_Fail", "banner", "1");
        Agent.endEvent("AD", "Request_AD_User_Duration", "banner");
        if (adRequest.getListener() != null) {
          adRequest.getListener().onAdFailToLoad();
        }
        return null;
      }

      // The app id is stored so the callbacks can report it and a failure can exclude it.
      adRequest.setAppId(bestConfig.getAppId());
      // If no plugin is loaded for this app id, nothing is requested and the empty placeholder is
      // returned.
      plugin = (IPlugin)this.plugins.get(bestConfig.getAppId());
      if (plugin != null) {
        plugin.setPluginListener(this);
        unitId = ((ItemInfo)bestConfig.getParams().get("banner")).path;
        // With an empty path, for example path "abc" and host "xyz", the unit id becomes
        // "abc_xyz".
        if (TextUtils.isEmpty(unitId)) {
          unitId = bestConfig.getPath() + "_" + bestConfig.getHost();
        }
        // with the Google Mobile Ads classes present the bundled loader is used instead of the plugin
        if (bestConfig.getAppId().equals("admob")) {
          String admobKey;
          try {
            // Only when all four classes resolve is loadFlag false, and then the bundled
            // BannerLoader is used.
            Class.forName("com.google.android.gms.ads.AdView");
            Class.forName("com.google.android.gms.ads.AdListener");
            Class.forName("com.google.android.gms.ads.AdRequest");
            Class.forName("com.google.android.gms.ads.AdSize");
            loadFlag = false;
          }
          catch (ClassNotFoundException e) {
            loadFlag = true;
          }
          if (!TextUtils.isEmpty(bestConfig.getRegion())) {
            admobKey = bestConfig.getRegion();
          }
          else {
            admobKey = null;
          }
          // The static key is shared, so the latest admob request sets it for every later one,
          // including a null when the region is empty.
          PluginConfig.admobKey = admobKey;
        }

        // Ready records whether the plugin or the bundled loader serves this request.
        adRequest.setReady(loadFlag);
        if (loadFlag) {
          View pluginView = plugin.getBannerAdView(timestamp, activity, unitId);
          if (adRequest.getBannerView() != null && pluginView != null) {
            adRequest.getBannerView().setView(pluginView, activity, bestConfig.getAppId());
          }
        } else {
          BannerLoader bannerLoader = new BannerLoader();
          View bannerView = bannerLoader.create(this.activity,
              this,
              unitId,
              adRequest.getTimestamp());
          if (adRequest.getBannerView() != null && bannerView != null) {
            adRequest.getBannerView().setView(bannerView, activity, bestConfig.getAppId());

          }
        }

        Agent.onEvent("AD",
            "Request_AD_SDK",
            bestConfig.getAppId() + "_banner_" + unitId,
            "1");
        Agent.beginEvent("AD",
            "Request_AD_SDK_Duration",
            bestConfig.getAppId() + "_banner_" + unitId);
      }
    }
    catch (Exception e) {
      // Any exception here is only printed, and the placeholder is still returned.
      e.printStackTrace();
    }

    return adRequest.getBannerView();
  }

  // Picks the configuration with the largest size for the ad type, skipping the excluded app ids.
  private AdConfig findBestConfig(final String adType, final List excludedAppIds) {
    // A null or empty config list gives null without looking at the exclusions.
    if ((this.adConfigs != null) && (this.adConfigs.size() != 0)) {
      final ArrayList<AdConfig> candidates = new ArrayList<AdConfig>();
      for (final AdConfig adConfig : (List<AdConfig>) this.adConfigs) {
        boolean excluded = false;
        // Breaking out of the block on a match skips the reset below and leaves excluded true;
        // with no match, or a null list, excluded ends false.
        exclusionCheck:
        {
          if (excludedAppIds != null) {
            for (final String excludedAppId : (List<String>) excludedAppIds) {
              if (adConfig.getAppId().equals(excludedAppId)) {
                excluded = true;
                break exclusionCheck;
              }
            }
          }
          excluded = false;
        }
        // Only configs with an entry for this ad type and not excluded become candidates.
        if (adConfig.getParams().get(adType) != null) {
          if (excluded) {
            continue;
          }
          candidates.add(adConfig);
        }
      }
      AdConfig bestConfig = null;
      int bestSize = 0;
      for (final AdConfig candidate : candidates) {
        // Only a strictly larger size wins, so ties keep the earlier config and sizes of zero or
        // less are never picked. With sizes 3, 5 and 5, the first 5 wins.
        if (((ItemInfo)candidate.getParams().get(adType)).size > bestSize) {
          bestConfig = candidate;
          bestSize = ((ItemInfo)candidate.getParams().get(adType)).size;
        }
      }
      return bestConfig;
    }
    return null;
  }

  public final void destroy() {
    // After destroy both maps are empty, so later plugin callbacks find no request and return
    // early.
    Agent.endSession();
    if (this.plugins != null) {
      final Iterator<String> iterator = this.plugins.keySet().iterator();
      while (iterator.hasNext()) {
        ((IPlugin) this.plugins.get(iterator.next())).onDestroy();
      }
    }
    this.plugins.clear();
    this.ads.clear();
  }

  public final void setActivity(final Activity activity) {
    this.activity = activity;
    if (this.pluginLoader != null) {
      this.pluginLoader.setActivity(activity);
    }
  }

  /**
   * A null, empty or other scenario goes to loadInterstitial with no forced config. "exit" forces
   * the first config whose app id is "mobvista", which skips findBestConfig and its exclusions.
   */
  public final void loadAd(final Activity activity, final AdListener adListener, final List excludedAppIds, long timestamp, final String scenario) {
    boolean found = false;
    if (TextUtils.isEmpty(scenario) || !scenario.equals("exit")) {
      this.loadInterstitial(activity, adListener, excludedAppIds, timestamp, scenario, null);
      return;
    }
    for (final AdConfig adConfig : (List<AdConfig>) this.adConfigs) {
      if (adConfig.getAppId().equals("mobvista")) {
        this.loadInterstitial(activity, adListener, excludedAppIds, timestamp, scenario, adConfig);
        found = true;
        break;
      }
    }
    if (!found) {
      Log.w("Mobvista Ad SDK", "Available plugin(s) does not support this scenario.");
    }
  }

  public final void notifyConfigurationChanged(final Configuration configuration) {
    // Each lifecycle method below forwards to every loaded plugin in HashMap order, which has no
    // fixed sequence.
    final Iterator<String> iterator = this.plugins.keySet().iterator();
    while (iterator.hasNext()) {
      ((IPlugin)this.plugins.get(iterator.next())).onConfigurationChanged(configuration);
    }
  }

  public final void addConfig(final AdConfig adConfig) {
    if (this.adConfigs == null) {
      this.adConfigs = new ArrayList();
    }
    // The plugin for the new config is built and initialised at once, with reload false.
    this.adConfigs.add(adConfig);
    this.loadPlugin(adConfig, false);
  }

  public final void setConfigs(final List adConfigs, final boolean reload) {
    if (adConfigs == null) {
      return;
    }
    // The list object itself is stored, and plugins from earlier configs stay in the map unless
    // the same app id replaces them.
    this.adConfigs = adConfigs;
    final Iterator<AdConfig> iterator = this.adConfigs.iterator();
    while (iterator.hasNext()) {
      this.loadPlugin(iterator.next(), reload);
    }
  }

  public final void resumePlugins() {
    final Iterator<String> iterator = this.plugins.keySet().iterator();
    while (iterator.hasNext()) {
      ((IPlugin) this.plugins.get(iterator.next())).onResume();
    }
  }

  public final void pausePlugins() {
    final Iterator<String> iterator = this.plugins.keySet().iterator();
    while (iterator.hasNext()) {
      ((IPlugin) this.plugins.get(iterator.next())).onPause();
    }
  }

  public final void startPlugins() {
    final Iterator<String> iterator = this.plugins.keySet().iterator();
    while (iterator.hasNext()) {
      ((IPlugin) this.plugins.get(iterator.next())).onStart();
    }
  }

  public final void stopPlugins() {
    final Iterator<String> iterator = this.plugins.keySet().iterator();
    while (iterator.hasNext()) {
      ((IPlugin) this.plugins.get(iterator.next())).onStop();
    }
  }

  public final boolean handleBackPressed() {
    final Iterator<String> iterator = this.plugins.keySet().iterator();
    // Only the first plugin in map order is asked; with no plugins the result is false.
    return iterator.hasNext() && ((IPlugin) this.plugins.get(iterator.next())).onBackPressed();
  }

  private void loadPlugin(final AdConfig adConfig, final boolean reload) {
    if (this.pluginLoader == null) {
      return;
    }
    try {
      Agent.onEvent("SDK", "Load_SDK", adConfig.getAppId(), "1");
      // The finally block ends this duration event on success and on failure alike.
      Agent.beginEvent("SDK", "Load_SDK_Duration", adConfig.getAppId());
      final IPlugin plugin = this.pluginLoader.create(adConfig, reload);
      if (adConfig.getAppId().equals("mobvista")) {
        // The mobvista plugin takes the shared app id and key; the others take their own
        // path and host.
        plugin.init(this.activity, PluginConfig.appId, PluginConfig.appKey, null);
      } else {
        plugin.init(this.activity, adConfig.getPath(), adConfig.getHost(), null);
      }
      if (plugin != null) {
        this.plugins.put(adConfig.getAppId(), plugin);
      }
      Agent.onEvent("SDK", "Load_SDK_Successs", adConfig.getAppId(), "1");
    }
    catch (Exception ex) {
      ex.printStackTrace();
      // An exception from create or init is recorded with its message appended, and the plugin is
      // not stored.
      Agent.onEvent("SDK", "Load_SDK_Fail", adConfig.getAppId() + "_" + ex.getMessage(), "1");
    }
    finally {
      Agent.endEvent("SDK", "Load_SDK_Duration", adConfig.getAppId());
    }
  }

  private void loadInterstitial(final Activity activity, final AdListener adListener, final List excludedAppIds, long timestamp, final String scenario, final AdConfig forcedConfig) {
    this.activity = activity;
    AdRequest adRequest;
    // The loop body runs at most once; break exits without a listener call and leaves the request
    // in ads. That happens when no configs exist or no plugin is loaded for the chosen app id.
    while (true) {
      // As in loadBanner, zero starts a new request and a non-zero id reuses the stored one.
      if (timestamp == 0L) {
        // step back until the id is not taken by another request
        for (timestamp = System.currentTimeMillis(); this.ads.containsKey(timestamp); --timestamp) {
        }
        adRequest = new AdRequest();
        // Stays false until onAdLoaded; showAd only shows requests that are closed.
        adRequest.setClosed(false);
        adRequest.setAdType("full_screen");
        adRequest.setScenario(scenario);
        adRequest.setTimestamp(timestamp);
        adRequest.setExcludedAppIds(excludedAppIds);
        adRequest.setListener(adListener);
        adRequest.setFailCount(0);
        this.ads.put(timestamp, adRequest);
        Agent.onEvent("AD", "Request_AD_User", "full_screen", "1");
        Agent.beginEvent("AD", "Request_AD_User_Duration", "full_screen");
      }
      else {
        adRequest = (AdRequest)this.ads.get(timestamp);
      }

      try {
        if (this.adConfigs == null || this.adConfigs.size() == 0) break;
        // A forced config from the exit scenario is used as is, and the exclusion list is not
        // checked.
        AdConfig adConfig = forcedConfig;
        if (forcedConfig != null) {
          adRequest.setAppId(forcedConfig.getAppId());
        } else {
          int i = 0;
          while (adConfig == null && i < this.adConfigs.size()) {
            // The request's stored exclusion list is used, which grows with each failed attempt.
            adConfig = this.findBestConfig("full_screen", adRequest.getExcludedAppIds());
            ++i;
          }

          // No config is left for this request: the user request is recorded as failed, the
          // listener is told and the request is dropped.
          if (adConfig == null) {
            Agent.onEvent("AD",
                "Request_AD_User_Fail",
                "full_screen",
                "1");
            Agent.endEvent("AD", "Request_AD_User_Duration", "full_screen");
            if (adRequest.getListener() != null) {
              adRequest.getListener().onAdFailToLoad();
            }
            this.ads.remove(timestamp);
            return;
          }

          adRequest.setAppId(adConfig.getAppId());
        }

        IPlugin plugin = (IPlugin)this.plugins.get(adRequest.getAppId());
        if (plugin == null) break;
        plugin.setPluginListener(this);
        // The unit id comes from the config's full_screen entry, and an empty path falls back to
        // path_host.
        String unitId = ((ItemInfo)adConfig.getParams().get("full_screen")).path;
        if (TextUtils.isEmpty(unitId)) {
          unitId = adConfig.getPath() + "_" + adConfig.getHost();
        }

        // with the Google Mobile Ads classes present the bundled loader is used instead of the plugin
        boolean loadFlag = true;
        if (adConfig.getAppId().equals("admob")) {
          try {
            Class.forName("com.google.android.gms.ads.AdListener");
            Class.forName("com.google.android.gms.ads.AdRequest");
            Class.forName("com.google.android.gms.ads.InterstitialAd");
            loadFlag = false;
          }
          catch (ClassNotFoundException e) {
            loadFlag = true;
          }

          String admobKey;
          if (!TextUtils.isEmpty(adConfig.getRegion())) {
            admobKey = adConfig.getRegion();
          } else {
            admobKey = null;
          }
          PluginConfig.admobKey = admobKey;
        }

        // showAd reads ready to choose between the plugin and the InterstitialLoader kept in
        // extra.
        adRequest.setReady(loadFlag);
        if (loadFlag) {
          adRequest.setPlugin(plugin);
          // The chartboost and mobvista plugins get a map with the scenario and unit id; the
          // others get the unit id string alone.
          if (adConfig.getAppId().equals("chartboost")) {
            HashMap params = new HashMap();
            params.put("scenario", adRequest.getScenario());
            params.put("unitID", unitId);
            plugin.loadInterstitialAd(adRequest.getTimestamp(), activity, params);
          }
          else if (adConfig.getAppId().equals("mobvista")) {
            HashMap params = new HashMap();
            params.put("scenario", adRequest.getScenario());
            params.put("unitID", unitId);
            plugin.loadInterstitialAd(adRequest.getTimestamp(), activity, params);
          }
          else {
            plugin.loadInterstitialAd(adRequest.getTimestamp(), activity, unitId);
          }
        }
        else {
          final InterstitialLoader interstitialLoader = new InterstitialLoader();
          interstitialLoader.load(this.activity, this, unitId, adRequest.getTimestamp());
          // Kept with the request so showAd can show it when the request is not ready.
          adRequest.setExtra(interstitialLoader);
        }

        Agent.onEvent("AD", "Request_AD_SDK", adConfig.getAppId() + "_full_screen_" + unitId, "1");
        Agent.beginEvent("AD", "Request_AD_SDK_Duration", adConfig.getAppId() + "_full_screen_" + unitId);
      }
      catch (Exception ex) {
        ex.printStackTrace();
      }

      return;
    }

    return;
  }

  /**
   * Needs a config with app id "mobvista" and a loaded plugin under that key. The call uses id 0,
   * which matches no request in ads, so the result is true whenever it is made.
   */
  public final boolean showInteractive(final Activity activity, final Object param) {
    this.activity = activity;
    for (final AdConfig adConfig : (List<AdConfig>) this.adConfigs) {
      if (adConfig.getAppId().equals("mobvista")) {
        final IPluginMV pluginMV = (IPluginMV) this.plugins.get("mobvista");
        if (pluginMV != null) {
          final HashMap<String, Object> hashMap = new HashMap<String, Object>();
          hashMap.put("scenario", "interstitial");
          hashMap.put("param", param);
          pluginMV.showInteractive(0L, activity, hashMap);
          return true;
        }
      }
    }
    return false;
  }

  /**
   * The exit scenario shows only a loaded mobvista full-screen request. Any other scenario shows
   * the first loaded full-screen request in map order; the request stays in ads until onAdClose.
   */
  public final boolean showAd(final String scenario, final Object param) {
    scenarioCheck:
    {
      if (TextUtils.isEmpty(scenario) || !scenario.equals("exit")) {
        break scenarioCheck;
      }
      boolean found = false;
      for (final AdConfig adConfig : (List<AdConfig>) this.adConfigs) {
        if (adConfig.getAppId().equals("mobvista")) {
          final Iterator<Long> iterator = this.ads.keySet().iterator();
          while (iterator.hasNext()) {
            final AdRequest adRequest = (AdRequest) this.ads.get(iterator.next());
            // Closed means onAdLoaded has run for this full-screen request.
            if (adRequest.getAdType() == "full_screen" && adRequest.isClosed() && adRequest.getAppId().equals("mobvista")) {
              final HashMap<String, Object> hashMap = new HashMap<String, Object>();
              hashMap.put("scenario", scenario);
              hashMap.put("param", param);
              return adRequest.getPlugin().showInterstitialAd(adRequest.getTimestamp(), hashMap);
            }
          }
          // A mobvista config with no loaded request returns false without the warning.
          found = true;
        }
      }
      if (!found) {
        Log.w("Mobvista Ad SDK", "Available plugin(s) does not support this scenario.");
      }
      return false;
    }
    boolean showInterstitialAd = false;
    final Iterator<Long> iterator = this.ads.keySet().iterator();
    while (iterator.hasNext()) {
      final AdRequest adRequest = (AdRequest) this.ads.get(iterator.next());
      if (adRequest.getAdType() == "full_screen" && adRequest.isClosed()) {
        // A ready request is shown by its plugin, where mobvista gets a map and the others the
        // scenario string. A request that is not ready is shown by its InterstitialLoader, and the
        // result counts as true.
        if (adRequest.isReady()) {
          if (adRequest.getAppId().equals("mobvista")) {
            final HashMap<String, Object> hashMap = new HashMap<String, Object>();
            hashMap.put("scenario", scenario);
            hashMap.put("param", param);
            showInterstitialAd = adRequest.getPlugin().showInterstitialAd(adRequest.getTimestamp(), hashMap);
          }
          else {
            showInterstitialAd = adRequest.getPlugin().showInterstitialAd(adRequest.getTimestamp(), scenario);
          }
        }
        else {
          ((InterstitialLoader) adRequest.getExtra()).show();
          showInterstitialAd = true;
        }
        return showInterstitialAd;
      }
    }
    // With no loaded request, the first mobvista config, when its plugin is loaded, has that
    // plugin show directly under id 0. The user and SDK request events are recorded, and the
    // result is still false.
    Log.w("Mobvista Ad SDK", "You should call LaodAd() method before calling showAd(), and listen to the onAdLoaded() callback.");
    for (final AdConfig adConfig : (List<AdConfig>) this.adConfigs) {
      if (!adConfig.getAppId().equals("mobvista")) {
        continue;
      }
      final IPluginMV pluginMV = (IPluginMV) this.plugins.get("mobvista");
      final String unitId = adConfig.getPath() + "_" + adConfig.getHost();
      if (pluginMV != null) {
        Agent.onEvent("AD", "Request_AD_User", "full_screen", "1");
        Agent.beginEvent("AD", "Request_AD_User_Duration", "full_screen");
        Agent.onEvent("AD", "Request_AD_SDK", adConfig.getAppId() + "_full_screen_" + unitId, "1");
        Agent.beginEvent("AD", "Request_AD_SDK_Duration", adConfig.getAppId() + "_full_screen_" + unitId);
        final HashMap<String, Object> hashMap = new HashMap<String, Object>();
        hashMap.put("scenario", scenario);
        hashMap.put("param", param);
        pluginMV.showInterstitialAd(0L, hashMap);
      }
      // The search stops at the first mobvista config even when its plugin is missing.
      break;
    }
    return false;
  }

  @Override
  public final void onEvent(long adRequestId, Object param) {
  }

  @Override
  public final void onAdShow(long adRequestId, Object param) {
    // Ids that are not, or no longer, in ads are ignored; the same holds for every callback below.
    final AdRequest adRequest = (AdRequest) this.ads.get(adRequestId);
    if (adRequest == null) {
      return;
    }
    String newParam;
    // A param "x" gives the suffix "_x" and null gives an empty suffix; the same rule is used in
    // the other callbacks.
    if (param == null) {
      newParam = "";
    } else {
      newParam = "_" + param.toString();
    }
    Agent.onEvent("AD", "Request_AD_SDK_Show", adRequest.getAppId() + "_" + adRequest.getAdType() + newParam, "1");
    final AdListener adListener = adRequest.getListener();
    if (adListener != null) {
      adListener.onAdShow();
    }
  }

  @Override
  public final void onAdLoaded(long adRequestId, Object param) {
    if (this.ads == null) {
      return;
    }
    final AdRequest adRequest = (AdRequest) this.ads.get(adRequestId);
    if (adRequest == null) {
      return;
    }
    String newParam;
    if (param == null) {
      newParam = "";
    } else {
      newParam = "_" + param.toString();
    }
    if ("banner".equals(adRequest.getAdType())) {
      // Only the first load of a banner notifies and closes the events; later loads into the same
      // placeholder are ignored.
      if (adRequest.isVisible()) {
        return;
      }
      adRequest.setVisible(true);
      final AdListener adListener = adRequest.getListener();
      if (adListener != null) {
        adListener.onAdLoaded();
      }
      Agent.onEvent("AD", "Request_AD_SDK_Success", adRequest.getAppId() + "_" + adRequest.getAdType() + newParam, "1");
      Agent.endEvent("AD", "Request_AD_SDK_Duration", adRequest.getAppId() + "_" + adRequest.getAdType() + newParam);
      Agent.onEvent("AD", "Request_AD_User_Success", adRequest.getAdType(), "1");
      Agent.endEvent("AD", "Request_AD_User_Duration", adRequest.getAdType());
    }
    else if ("full_screen".equals(adRequest.getAdType())) {
      // Marking the request closed makes it one that showAd will show.
      adRequest.setClosed(true);
      final AdListener adListener = adRequest.getListener();
      if (adListener != null) {
        adListener.onAdLoaded();
      }
      Agent.onEvent("AD", "Request_AD_SDK_Success", adRequest.getAppId() + "_" + adRequest.getAdType() + newParam, "1");
      Agent.endEvent("AD", "Request_AD_SDK_Duration", adRequest.getAppId() + "_" + adRequest.getAdType() + newParam);
      Agent.onEvent("AD", "Request_AD_User_Success", adRequest.getAdType(), "1");
      Agent.endEvent("AD", "Request_AD_User_Duration", adRequest.getAdType());
    }
    else {
      // Other ad types are handled like full_screen, but the param suffix is left out of the event
      // names.
      adRequest.setClosed(true);
      final AdListener adListener = adRequest.getListener();
      if (adListener != null) {
        adListener.onAdLoaded();
      }
      Agent.onEvent("AD", "Request_AD_SDK_Success", adRequest.getAppId() + "_" + adRequest.getAdType(), "1");
      Agent.endEvent("AD", "Request_AD_SDK_Duration", adRequest.getAppId() + "_" + adRequest.getAdType());
      Agent.onEvent("AD", "Request_AD_User_Success", adRequest.getAdType(), "1");
      Agent.endEvent("AD", "Request_AD_User_Duration", adRequest.getAdType());
    }
  }

  @Override
  public final void onAdFailToLoad(long adRequestId, Object param) {
    if (this.ads == null) {
      return;
    }
    final AdRequest adRequest = (AdRequest) this.ads.get(adRequestId);
    if (adRequest == null) {
      return;
    }
    String newParam;
    if (param == null) {
      newParam = "";
    } else {
      newParam = "_" + param.toString();
    }
    if ("banner".equals(adRequest.getAdType())) {
      Agent.onEvent("AD", "Request_AD_SDK_Fail_try_next", adRequest.getAppId() + "_" + adRequest.getAdType() + newParam, "1");
      Agent.endEvent("AD", "Request_AD_SDK_Duration", adRequest.getAppId() + "_" + adRequest.getAdType() + newParam);
      // The failed app id is excluded and loading is retried under the same id until
      // findBestConfig returns null, which reports the failure.
      adRequest.addExcludedAppId(adRequest.getAppId());
      // Each retry excludes one more app id under the same id, so the chain ends when
      // findBestConfig returns null and the stored listener hears onAdFailToLoad.
      this.loadBanner(this.activity, null, adRequest.getExcludedAppIds(), adRequestId);
    }
    else if ("full_screen".equals(adRequest.getAdType())) {
      int failCount = adRequest.getFailCount();
      // The retry stops once failCount reaches the plugin count minus one. With 3 plugins,
      // failures at counts 0 and 1 retry, and the third failure, at count 2, reports to the
      // listener.
      if (failCount >= this.plugins.size() - 1) {
        Agent.onEvent("AD", "Request_AD_SDK_Fail_try_next", adRequest.getAppId() + "_" + adRequest.getAdType() + newParam, "1");
        Agent.endEvent("AD", "Request_AD_SDK_Duration", adRequest.getAppId() + "_" + adRequest.getAdType() + newParam);
        Agent.onEvent("AD", "Request_AD_User_Fail", adRequest.getAppId() + "_" + adRequest.getAdType() + "_" + param, "1");
        Agent.endEvent("AD", "Request_AD_User_Duration", adRequest.getAdType());
        final AdListener adListener = adRequest.getListener();
        if (adListener != null) {
          adListener.onAdFailToLoad();
        }
        return;
      }
      Agent.onEvent("AD", "Request_AD_SDK_Fail_try_next", adRequest.getAppId() + "_" + adRequest.getAdType() + newParam, "1");
      Agent.endEvent("AD", "Request_AD_SDK_Duration", adRequest.getAppId() + "_" + adRequest.getAdType() + newParam);
      adRequest.setFailCount(failCount + 1);
      adRequest.addExcludedAppId(adRequest.getAppId());
      // The scenario is passed as null, so the retry goes through findBestConfig with the failing
      // app id now excluded, even for an exit request.
      this.loadAd(this.activity, adRequest.getListener(), adRequest.getExcludedAppIds(), adRequestId, null);
    }
    else {
      // Other ad types fail straight to the listener without a retry.
      Agent.onEvent("AD", "Request_AD_SDK_Fail", adRequest.getAppId() + "_" + adRequest.getAdType(), "1");
      Agent.endEvent("AD", "Request_AD_SDK_Duration", adRequest.getAppId() + "_" + adRequest.getAdType());
      Agent.onEvent("AD", "Request_AD_User_Fail", adRequest.getAdType(), "1");
      Agent.endEvent("AD", "Request_AD_User_Duration", adRequest.getAdType());
      final AdListener adListener = adRequest.getListener();
      if (adListener != null) {
        adListener.onAdFailToLoad();
      }
    }
  }

  @Override
  public final void onAdClose(long timestamp, Object param) {
    final AdRequest adRequest = (AdRequest)this.ads.get(timestamp);
    if (adRequest == null) {
      return;
    }
    final AdListener adListener = adRequest.getListener();
    if (adListener != null) {
      adListener.onAdClose();
    }
    // Removing the entry drops the request, so later callbacks for this id are ignored.
    this.ads.remove(timestamp);
  }

  @Override
  public final void onAdClick(long timestamp, Object param) {
    final AdRequest adRequest = (AdRequest) this.ads.get(timestamp);
    if (adRequest == null) {
      return;
    }
    String newParam;
    if (param == null) {
      newParam = "";
    } else {
      newParam = "_" + param.toString();
    }
    // The click is recorded as appId_adType with the optional param suffix before the listener is
    // told.
    Agent.onEvent("AD", "Request_AD_SDK_Click", adRequest.getAppId() + "_" + adRequest.getAdType() + newParam, "1");
    final AdListener adListener = adRequest.getListener();
    if (adListener != null) {
      adListener.onAdClick();
    }
  }
}
