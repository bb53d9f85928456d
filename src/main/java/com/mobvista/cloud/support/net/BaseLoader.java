/*
 * Splits a request into hooks that a subclass supplies: URL, method, body and response parsing.
 * load calls onStart on the caller's thread and makes the attempts on a new thread. deliver then
 * posts onFinish, followed by the callback, to the main looper. handleResponse runs on the worker
 * thread, and whatever it returns, null included, is passed to onSuccess.
 */
package com.mobvista.cloud.support.net;

import android.os.Handler;
import android.os.Looper;

import com.mobvista.cloud.core.PluginConfig;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.message.BasicHeader;

/**
 * Runs one HTTP request off the main thread. Request method 0 is GET, 1 is POST with
 * buildEntity() as the body. The result of handleResponse goes to onSuccess on the main thread; an
 * IO error or a non-2xx status is tried again after PluginConfig.retryInterval until the retries
 * are spent, and then goes to onFailure.
 */
public abstract class BaseLoader {

  /**
   * Read on the main thread at delivery; while it is null the outcome is dropped after onFinish.
   */
  private Callback callback;

  protected abstract int getRequestMethod();

  protected abstract void onStart();

  protected abstract void onFinish();

  protected abstract Object handleResponse(Header[] headers, HttpEntity entity);

  protected abstract String getUrl();

  protected abstract HttpEntity buildEntity();

  public void setCallback(Callback callback) {
    this.callback = callback;
  }

  /**
   * retries counts extra attempts: retries 2 allows up to three requests with two waits between
   * them, and retries 0 allows a single request with no wait.
   */
  public void load(final int retries) {
    onStart();
    new Thread(new Runnable() {
      @Override
      public void run() {
        Object response = null;
        String failure = null;
        for (int attempt = 0; ; attempt++) {
          try {
            response = request();
            // Clears an error left by an earlier attempt, so a late success is delivered as
            // success.
            failure = null;
            break;
          } catch (IOException e) {
            failure = e.toString();
          }
          if (attempt >= retries) {
            break;
          }
          try {
            Thread.sleep(PluginConfig.retryInterval);
          } catch (InterruptedException e) {
            // An interrupted wait ends the attempts; failure still holds the last error, so
            // onFailure receives it.
            break;
          }
        }
        deliver(response, failure);
      }
    }).start();
  }

  private void deliver(final Object response, final String failure) {
    new Handler(Looper.getMainLooper()).post(new Runnable() {
      @Override
      public void run() {
        onFinish();
        if (callback == null) {
          return;
        }
        if (failure == null) {
          callback.onSuccess(response);
        } else {
          callback.onFailure(failure);
        }
      }
    });
  }

  private Object request() throws IOException {
    HttpURLConnection connection = (HttpURLConnection) new URL(getUrl()).openConnection();
    connection.setConnectTimeout(PluginConfig.connectTimeout);
    connection.setReadTimeout(PluginConfig.connectTimeout);
    try {
      if (getRequestMethod() == 1) {
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        HttpEntity entity = buildEntity();
        // With a null entity the POST goes out with an empty body.
        if (entity != null) {
          if (entity.getContentType() != null) {
            connection.setRequestProperty("Content-Type", entity.getContentType().getValue());
          }
          OutputStream out = connection.getOutputStream();
          entity.writeTo(out);
          out.close();
        }
      }
      int status = connection.getResponseCode();
      // Any status outside 200 to 299, such as 404 or 500, becomes an IOException and so enters
      // the retry loop.
      if (status < 200 || status > 299) {
        throw new IOException("HTTP " + status + " from " + getUrl());
      }
      // The whole body is read into memory with its content type copied, so handleResponse still
      // has it after the finally block disconnects.
      ByteArrayEntity body = new ByteArrayEntity(connection.getInputStream().readAllBytes());
      body.setContentType(connection.getContentType());
      List<Header> headers = new ArrayList<Header>();
      for (Map.Entry<String, List<String>> field : connection.getHeaderFields().entrySet()) {
        // HttpURLConnection lists the status line under a null key, which is skipped here; a field
        // with several values becomes one Header per value.
        if (field.getKey() != null) {
          for (String value : field.getValue()) {
            headers.add(new BasicHeader(field.getKey(), value));
          }
        }
      }
      return handleResponse(headers.toArray(new Header[0]), body);
    } finally {
      connection.disconnect();
    }
  }
}
