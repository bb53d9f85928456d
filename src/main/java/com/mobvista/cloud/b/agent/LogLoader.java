/*
 * Uploads a batch of event log records as a UTF-8 form whose "header" field comes from
 * AdController.getHeader() and whose "body" field is a JSON array with one object per record.
 * Agent fills records with the stored logs before calling load, and these overrides supply the
 * base loader's URL, request method, form body and response parsing.
 */
package com.mobvista.cloud.b.agent;

import com.mobvista.cloud.support.agent.model.LogRecord;
import com.mobvista.cloud.support.agent.model.LogResponse;
import com.mobvista.cloud.support.net.BaseLoader;
import com.mobvista.cloud.core.AdController;
import com.mobvista.cloud.log.Logger;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The loader use for upload event logs.
 */
public final class LogLoader extends BaseLoader {

  /**
   * A raw list of LogRecord objects; each element is cast to LogRecord in buildEntity, and a null
   * list yields the body "[]".
   */
  List records = null;

  /**
   * Yields a fresh LogResponse when the body parses as a JSON object, and null on an I/O or JSON
   * error.
   */
  private static LogResponse parseResponse(HttpEntity entity) {
    String stringResponse;
    try {
      stringResponse = EntityUtils.toString(entity);
      JSONObject response = new JSONObject(stringResponse);
      LogResponse result = new LogResponse();
      Logger.write(1, "Loader", "Response : " + response.toString());
      response.optInt("status");
      response.optString("msg");
      return result;
    } catch (IOException e) {
      e.printStackTrace();
    } catch (JSONException e) {
      e.printStackTrace();
    }
    return null;
  }

  @Override
  protected int getRequestMethod() {
    return 1;
  }

  @Override
  protected Object handleResponse(Header[] headers, HttpEntity entity) {
    return parseResponse(entity);
  }

  @Override
  protected void onStart() {
  }

  @Override
  protected void onFinish() {
    
  }

  @Override
  protected String getUrl() {
    return "http://logapi.example/api/optimize/soil";
  }

  @Override
  protected HttpEntity buildEntity() {
    String header = AdController.getHeader();
    String body;

    // request body
    try {
      JSONArray array = new JSONArray();
      if (records != null) {
        Iterator itr = records.iterator();
        while (itr.hasNext()) {
          LogRecord record = (LogRecord) itr.next();
          JSONObject item = new JSONObject();
          // Each record becomes short keys, so category "MobCloudSDK_LifeCycle", action "Init",
          // label "-" and value "1" give {"c":"MobCloudSDK_LifeCycle","a":"Init","l":"-","v":"1"};
          // putOpt leaves out any key whose value is null.
          item.putOpt("c", record.category);
          item.putOpt("a", record.action);
          item.putOpt("l", record.label);
          item.putOpt("v", record.value);
          array.put(item);
        }
      }
      body = array.toString();
    } catch (Exception e) {
      e.printStackTrace();
      // If building the array fails, the form still goes out with an empty body.
      body = "";
    }

    List pairs = new ArrayList();
    NameValuePair headerPair = new BasicNameValuePair("header", header);
    NameValuePair bodyPair = new BasicNameValuePair("body", body);
    pairs.add(headerPair);
    pairs.add(bodyPair);

    // Remains null if the UTF-8 encoding is unsupported, and null is then returned.
    UrlEncodedFormEntity entity = null;
    try {
      entity = new UrlEncodedFormEntity(pairs, "utf-8");
    } catch (UnsupportedEncodingException e) {
      e.printStackTrace();
    }
    return entity;
  }
}
