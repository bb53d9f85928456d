// Stand-in for the ad network plugins (mobvista, admob, chartboost, startapp) that the ad configs
// name; no ad service is reached. Loading posts onAdLoaded to the main looper (onAdFailToLoad for a
// unit id that begins with "nofill"), showing an interstitial reports show, then close, and each
// call is written to the log under the tag "AdNetworkPlugin".
package com.example.adnetwork;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.mobvista.cloud.core.IPluginMV;
import com.mobvista.cloud.core.IPlugingListener;

import java.util.Map;

public final class AdNetworkPlugin implements IPluginMV {
    private String name;
    private IPlugingListener listener;

    private void log(String call) {
        Log.i("AdNetworkPlugin", name + ": " + call);
    }

    private void load(final long id, Object params) {
        final String unitId = String.valueOf(params instanceof Map ? ((Map) params).get("unitID") : params);
        final boolean fill = !unitId.startsWith("nofill");
        log("load " + unitId + (fill ? "" : " no fill"));
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (fill) {
                    listener.onAdLoaded(id, unitId);
                } else {
                    listener.onAdFailToLoad(id, unitId);
                }
            }
        });
    }

    @Override
    public void init(Context context, String unitId, String format, Object params) {
        name = unitId + " " + format;
        log("init");
    }

    @Override
    public void setPluginListener(IPlugingListener listener) {
        this.listener = listener;
    }

    @Override
    public void loadInterstitialAd(long id, Activity activity, Object params) {
        load(id, params);
    }

    @Override
    public View getBannerAdView(long id, Activity activity, Object params) {
        TextView banner = new TextView(activity);
        banner.setText("Ad");
        banner.setBackgroundColor(Color.CYAN);
        load(id, params);
        return banner;
    }

    @Override
    public boolean showInterstitialAd(long id, Object params) {
        log("show");
        if (listener != null) {
            listener.onAdShow(id, null);
            listener.onAdClose(id, null);
        }
        return true;
    }

    @Override
    public void showInteractive(long id, Activity activity, Object params) {
        log("showInteractive");
        if (listener != null) {
            listener.onAdShow(id, null);
        }
    }

    @Override
    public boolean onBackPressed() {
        log("onBackPressed");
        return false;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        log("onConfigurationChanged");
    }

    @Override
    public void onPause() {
        log("onPause");
    }

    @Override
    public void onResume() {
        log("onResume");
    }

    @Override
    public void onDestroy() {
        log("onDestroy");
    }

    @Override
    public void onStart() {
        log("onStart");
    }

    @Override
    public void onStop() {
        log("onStop");
    }

    @Override
    public Object getParams() {
        return null;
    }
}
