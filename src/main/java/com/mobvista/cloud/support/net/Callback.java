package com.mobvista.cloud.support.net;

/**
 * The result of one loader request, delivered on the main thread.
 */
public interface Callback {

  /**
   * Gets the last attempt's error text after all retries failed.
   */
  void onFailure(String message);

  /**
   * Gets handleResponse's result, which may be null.
   */
  void onSuccess(Object response);
}
