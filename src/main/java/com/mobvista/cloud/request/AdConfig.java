/*
 * Plain holder for an ad configuration: an app id, a status and message, naming and region
 * strings, a host and path, counts, retries and a parameter map, each set and read through simple
 * accessors. It also carries public static level and limit numbers.
 */
package com.mobvista.cloud.request;

import java.util.Map;

public final class AdConfig {

  /**
   * LEVEL_NONE through LEVEL_MAX run from 0 to 4 in steps of one; they are public and not final,
   * so any assignment changes them for every reader.
   */
  public static int LEVEL_NONE = 0;

  public static int LEVEL_LOW = 1;

  public static int LEVEL_MEDIUM = 2;

  public static int LEVEL_HIGH = 3;

  public static int LEVEL_MAX = 4;

  /**
   * Also public and not final, so their values can be reassigned at run time.
   */
  public static int LIMIT_COUNT = 100;

  public static int LIMIT_SIZE = 400;

  private String appId;

  private int status;

  private String message;

  private String name;

  private String label;

  private String region;

  private int count;

  private String host;

  private String path;

  private int retry;

  /**
   * The caller's map is kept and returned as given, not copied.
   */
  private Map params;

  public String getAppId() {
    return appId;
  }

  public void setStatus(int value) {
    status = value;
  }

  public void setAppId(String value) {
    appId = value;
  }

  public void setParams(Map list) {
    params = list;
  }

  public int getStatus() {
    return status;
  }

  public void setCount(int value) {
    count = value;
  }

  public void setName(String value) {
    name = value;
  }

  public String getName() {
    return name;
  }

  public void setLabel(String value) {
    label = value;
  }

  public void setRetry(int value) {
    retry = value;
  }

  public String getLabel() {
    return label;
  }

  public void setPath(String value) {
    path = value;
  }

  public int getCount() {
    return count;
  }

  public void setMessage(String value) {
    message = value;
  }

  public int getRetry() {
    return retry;
  }

  public void setRegion(String value) {
    region = value;
  }

  public String getPath() {
    return path;
  }

  public void setHost(String value) {
    host = value;
  }

  public Map getParams() {
    return params;
  }

  public String getMessage() {
    return message;
  }

  public String getRegion() {
    return region;
  }

  public String getHost() {
    return host;
  }
}
