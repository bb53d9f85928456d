package com.mobvista.cloud.b.agent;

import com.mobvista.cloud.support.net.Callback;

/**
 * Failures are ignored, so a failed batch keeps the upload locked until something resets the flag.
 */
final class LogSendCallback implements Callback {

  @Override
  public void onFailure(String message) {
  }

  @Override
  public void onSuccess(Object response) {
    Agent.flushLogs();
  }
}
