package com.mobvista.cloud.request;

import com.mobvista.cloud.core.BannerAdView;
import com.mobvista.cloud.core.IPlugin;
import com.mobvista.cloud.sdk.AdListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Plain holder for one ad request's state. It does no validation or copying: every setter stores
 * its argument as given, null included.
 */
public final class AdRequest2 {

  private long timestamp;

  private int type;

  private BannerAdView bannerView;

  private IPlugin plugin;

  private String url;

  private List items;

  private String key;

  private AdListener listener;

  private String token;

  private boolean ready;

  private boolean visible;

  private boolean closed;

  private Object extra;

  public void setType(int value) {
    type = value;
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
   * Creates the list on first use, so getItems returns null until addItem or setItems has run.
   */
  public void addItem(String item) {
    if (items == null) {
      items = new ArrayList();
    }
    items.add(item);
  }

  /**
   * Keeps the caller's list itself, so later changes to it show through getItems and addItem
   * appends to it.
   */
  public void setItems(List list) {
    items = list;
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

  public void setToken(String value) {
    token = value;
  }

  public void setClosed(boolean isClosed) {
    closed = isClosed;
  }

  public String getToken() {
    return token;
  }

  public void setUrl(String value) {
    url = value;
  }

  public void setVisible(boolean isVisible) {
    visible = isVisible;
  }

  public long getTimestamp() {
    return timestamp;
  }

  public void setKey(String value) {
    key = value;
  }

  public List getItems() {
    return items;
  }

  public AdListener getListener() {
    return listener;
  }

  public int getType() {
    return type;
  }

  public String getUrl() {
    return url;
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

  public String getKey() {
    return key;
  }
}
