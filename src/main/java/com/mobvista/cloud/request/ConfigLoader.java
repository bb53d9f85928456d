/*
 * Fetches the app's ad configs. buildEntity sends the SDK header as one form field and BaseLoader
 * posts it. handleResponse then maps each element of the JSON array answer to an AdConfig, with a
 * map of its units per ad type. Parsing runs on the loader's worker thread, and its result reaches
 * the callback's onSuccess.
 */
package com.mobvista.cloud.request;

import com.mobvista.cloud.core.AdController;
import com.mobvista.cloud.support.net.BaseLoader;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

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
 * The loader that fetches this app's ad configs; its result is a list of AdConfig, or null when
 * the answer can't be read.
 */
public final class ConfigLoader extends BaseLoader {

  @Override
  protected int getRequestMethod() {
    // 1 makes BaseLoader.request send a POST carrying buildEntity's body.
    return 1;
  }

  @Override
  protected void onStart() {
  }

  @Override
  protected void onFinish() {
  }

  @Override
  protected String getUrl() {
    return "http://logapi.example/api/optimize/config";
  }

  @Override
  protected HttpEntity buildEntity() {
    List<NameValuePair> pairs = new ArrayList<NameValuePair>();
    pairs.add(new BasicNameValuePair("header", AdController.getHeader()));
    try {
      // Form URL-encoded in UTF-8, as header=<value of AdController.getHeader()>; if encoding
      // failed, the null return would make BaseLoader post an empty body.
      return new UrlEncodedFormEntity(pairs, "utf-8");
    } catch (UnsupportedEncodingException e) {
      e.printStackTrace();
      return null;
    }
  }

  @Override
  protected Object handleResponse(Header[] headers, HttpEntity entity) {
    try {
      JSONArray array = new JSONArray(EntityUtils.toString(entity));
      List<AdConfig> configs = new ArrayList<AdConfig>();
      for (int i = 0; i < array.length(); i++) {
        JSONObject item = array.getJSONObject(i);
        AdConfig config = new AdConfig();
        // The opt getters never throw for a missing key: an absent string becomes "" and an absent
        // int becomes 0.
        config.setAppId(item.optString("appId"));
        config.setStatus(item.optInt("status"));
        config.setMessage(item.optString("message"));
        config.setName(item.optString("name"));
        config.setLabel(item.optString("label"));
        config.setRegion(item.optString("region"));
        config.setCount(item.optInt("count"));
        config.setHost(item.optString("host"));
        config.setPath(item.optString("path"));
        config.setRetry(item.optInt("retry"));
        // ad type (full_screen, banner) to the unit that serves it
        Map<String, ItemInfo> params = new HashMap<String, ItemInfo>();
        // For example {"banner":{"name":"u1","size":50}} maps banner to an ItemInfo with name u1,
        // path "" and size 50; without params the map stays empty rather than null.
        JSONObject types = item.optJSONObject("params");
        if (types != null) {
          Iterator<String> keys = types.keys();
          while (keys.hasNext()) {
            String type = keys.next();
            // getJSONObject throws when a type's value is not an object, and that discards the
            // whole list, not only this type.
            JSONObject unit = types.getJSONObject(type);
            ItemInfo info = new ItemInfo();
            info.name = unit.optString("name");
            info.path = unit.optString("path");
            info.size = unit.optInt("size");
            params.put(type, info);
          }
        }
        config.setParams(params);
        configs.add(config);
      }
      return configs;
    } catch (IOException e) {
      e.printStackTrace();
    } catch (JSONException e) {
      e.printStackTrace();
    }
    // Unreadable bodies and malformed JSON end here; BaseLoader passes this null to onSuccess, not
    // to onFailure.
    return null;
  }
}
