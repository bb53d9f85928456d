/*
 * Mutable holder for one ad request's state: its listener, plugin and banner view, identifiers and
 * type, timing and failure count, and display flags. No method here checks or links the values;
 * each setter stores its argument and each getter returns it as is.
 */
package com.mobvista.cloud.request;

import com.mobvista.cloud.core.BannerAdView;
import com.mobvista.cloud.core.IPlugin;
import com.mobvista.cloud.sdk.AdListener;

import java.util.ArrayList;
import java.util.List;

public final class AdRequest {

  private long timestamp;

  /**
   * Starts at 0 and changes only through setFailCount.
   */
  private int failCount;

  private BannerAdView bannerView;

  private IPlugin plugin;

  private String adType;

  /**
   * Null until addExcludedAppId or setExcludedAppIds runs.
   */
  private List excludedAppIds;

  private String scenario;

  private AdListener listener;

  private String appId;

  /**
   * ready, visible and closed all start as false until their setters run.
   */
  private boolean ready;

  private boolean visible;

  private boolean closed;

  /**
   * Any object may be stored here, and getExtra returns it with no cast or check.
   */
  private Object extra;

  public void setFailCount(int value) {
    failCount = value;
  }

  public void setTimestamp(long value) {
    timestamp = value;
  }

  public void setBannerView(BannerAdView value) {
    bannerView = value;
  }

  public void setPlugin(IPlugin value) {
    plugin = value;
  }

  public void setListener(AdListener value) {
    this.listener = value;
  }

  public void setExtra(Object value) {
    extra = value;
  }

  /**
   * Creates the list on first use, so getExcludedAppIds returns null until addExcludedAppId or
   * setExcludedAppIds has run.
   */
  public void addExcludedAppId(String appId) {
    if (excludedAppIds == null) {
      excludedAppIds = new ArrayList();
    }
    excludedAppIds.add(appId);
  }

  /**
   * Keeps the caller's list itself, so later changes to it show through getExcludedAppIds and
   * addExcludedAppId appends to it.
   */
  public void setExcludedAppIds(List list) {
    excludedAppIds = list;
  }

  public void setReady(boolean value) {
    ready = value;
  }

  public boolean isReady() {
    return ready;
  }

  public Object getExtra() {
    return extra;
  }

  public void setAppId(String value) {
    appId = value;
  }

  public void setClosed(boolean isClosed) {
    closed = isClosed;
  }

  public String getAppId() {
    return appId;
  }

  public void setAdType(String value) {
    adType = value;
  }

  public void setVisible(boolean isVisible) {
    visible = isVisible;
  }

  public long getTimestamp() {
    return timestamp;
  }

  public void setScenario(String value) {
    scenario = value;
  }

  /**
   * Returns the stored list itself, so a caller's changes to it change this request too.
   */
  public List getExcludedAppIds() {
    return excludedAppIds;
  }

  public AdListener getListener() {
    return listener;
  }

  public int getFailCount() {
    return failCount;
  }

  public String getAdType() {
    return adType;
  }

  public boolean isClosed() {
    return closed;
  }

  public IPlugin getPlugin() {
    return plugin;
  }

  public BannerAdView getBannerView() {
    return bannerView;
  }

  public boolean isVisible() {
    return visible;
  }

  public String getScenario() {
    return scenario;
  }
}
