/*
 * Plain public-field holder for a name, a path and an integer size.
 */
package com.mobvista.cloud.request;

/**
 * Item infomation.
 */
public final class ItemInfo {

  public String name;

  public String path;

  public int size;
}
