package com.mobvista.cloud.support.agent.model;

/**
 * One stored crash report of the CrashLog table.
 */
public final class CrashRecord {

  /**
   * Row id; deleteCrash takes this value.
   */
  public int id;

  public String content;
}
