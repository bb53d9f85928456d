package com.mobvista.cloud.support.agent.model;

/**
 * One stored event of the AgentLog table.
 */
public final class LogRecord {

  /**
   * AUTOINCREMENT row id; getLogs orders by it and deleteLogs takes it.
   */
  public int id;

  public String category;

  public String action;

  public String label;

  public String value;
}
