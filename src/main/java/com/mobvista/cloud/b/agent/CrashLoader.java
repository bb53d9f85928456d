/*
 * Uploads one stored crash record as a UTF-8 form with two fields: "header" from
 * AdController.getHeader() and "body" holding the record's content. Agent sets crashInfo before
 * calling load, and these overrides give the base loader its URL, request method, form body and
 * response parsing.
 */
package com.mobvista.cloud.b.agent;

import com.mobvista.cloud.support.agent.model.CrashRecord;
import com.mobvista.cloud.support.agent.model.LogResponse;
import com.mobvista.cloud.support.net.BaseLoader;
import com.mobvista.cloud.core.AdController;
import com.mobvista.cloud.log.Logger;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public final class CrashLoader extends BaseLoader {

  /**
   * Must be set before buildEntity runs, because that method reads crashInfo.content.
   */
  CrashRecord crashInfo = null;

  /**
   * Returns a new LogResponse whenever the response body parses as a JSON object, and null on an
   * IOException or a JSONException.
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
  protected void onStart() {
  }

  @Override
  protected void onFinish() {
    
  }

  @Override
  protected Object handleResponse(Header[] headers, HttpEntity entity) {
    return parseResponse(entity);
  }

  @Override
  protected String getUrl() {
    return "http://logapi.example/api/optimize/crash";
  }

  @Override
  protected HttpEntity buildEntity() {
    String header = AdController.getHeader();
    // The crash content is sent as stored, with no JSON wrapping.
    String body = crashInfo.content;

    List pairs = new ArrayList();
    NameValuePair headerPair = new BasicNameValuePair("header", header);
    NameValuePair bodyPair = new BasicNameValuePair("body", body);
    pairs.add(headerPair);
    pairs.add(bodyPair);

    // Stays null if the UTF-8 encoding cannot be used, and that null is returned as the entity.
    UrlEncodedFormEntity entity = null;
    try {
      entity = new UrlEncodedFormEntity(pairs, "utf-8");
    } catch (UnsupportedEncodingException e) {
      e.printStackTrace();
    }
    return entity;
  }
}
