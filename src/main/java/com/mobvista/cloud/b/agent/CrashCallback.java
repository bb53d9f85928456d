package com.mobvista.cloud.b.agent;

import com.mobvista.cloud.support.net.Callback;

/**
 * Only success moves on to the next stored crash; a failed one stays stored for the next report.
 */
final class CrashCallback implements Callback {

  @Override
  public void onFailure(String message) {
    Agent.crashNotSent();
  }

  @Override
  public void onSuccess(Object response) {
    Agent.flushCrashes();
  }
}
