/*
 * Contract for an ad network plugin. It is initialised with a unit id and format and given a
 * listener. It then loads and shows interstitials or returns banner views by a long id, and
 * receives activity lifecycle and back-press calls.
 */
package com.mobvista.cloud.core;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.view.View;

/**
 * Plugin Interface
 */
public interface IPlugin {

    /**
     * Shared format identifiers, so implementations compare against the same strings.
     */
    String TYPE_INTERSTITIAL = "full_screen";
    String TYPE_BANNER = "banner";

    void init(Context context, String unitId, String format, Object params);

    void setPluginListener(IPlugingListener listener);

    void loadInterstitialAd(long id, Activity activity, Object params);

    View getBannerAdView(long id, Activity activity, Object params);

    boolean showInterstitialAd(long id, Object params);

    boolean onBackPressed();

    void onConfigurationChanged(Configuration newConfig);

    void onPause();

    void onResume();

    void onDestroy();

    void onStart();

    void onStop();

    Object getParams();

}
