package com.mobvista.cloud.b.agent;

import com.mobvista.cloud.support.net.Callback;

/**
 * A failed batch stays stored and unlocks the upload, so that a later event sends it again.
 */
final class LogSendCallback implements Callback {

  @Override
  public void onFailure(String message) {
    Agent.logsNotSent();
  }

  @Override
  public void onSuccess(Object response) {
    Agent.flushLogs();
  }
}
