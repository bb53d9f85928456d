/*
 * Drives MobvistaAd against the stub config server and the test plugins, which log each call they
 * get under the AdNetworkPlugin tag. The app id passed to start picks which configs arrive. Each
 * test asserts which plugins were started or asked to load, show or handle lifecycle calls, and
 * what the listener heard, in order.
 */
package com.mobvista.cloud.sdk;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdView;
import com.mobvista.cloud.SdkTestBase;
import com.mobvista.cloud.core.BannerAdView;

import hosts.Host;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

public class AdJobsTest extends SdkTestBase {

    @Test
    public void configsArriveAndEachPluginIsStarted() throws Exception {
        start("pugdog-demo", 4);
        assertEquals("pugdog-demo", new JSONObject(posted("config").get(0).get("header")).getString("appId"));
        // The first init carries the app's own id and key; after it come each config's path and
        // host, in this order.
        assertEquals(asList("pugdog-demo pugdog-demo-key: init", "cb-path cb-host: init", "sa-path sa-host: init",
                "admob-path admob-host: init"), plugin(": init"));
    }

    @Test
    public void largestInterstitialLoadsAndShows() throws Exception {
        MobvistaAd ad = start("pugdog-demo", 4);
        // Nothing has loaded yet, so showAd must fail.
        assertFalse(ad.showAd());
        ad.loadAd(activity, listener("ad"));
        assertTrue(Host.runUntil(() -> heard.contains("ad loaded"), 5000));
        // Only the plugin logged as cb-path cb-host may be asked to load.
        assertEquals(asList("cb-path cb-host: load cb-interstitial"), plugin("load"));
        assertTrue(ad.showAd());
        // The show and close events must already be in heard when showAd returns, after loaded.
        assertEquals(asList("ad loaded", "ad show", "ad close"), heard);
    }

    @Test
    public void failedNetworksFallOverUntilNoneIsLeft() throws Exception {
        MobvistaAd ad = start("nofill", 2);
        ad.loadAd(activity, listener("ad"));
        assertTrue(Host.runUntil(() -> heard.contains("ad failed"), 5000));
        // Each network reports no fill in turn, and the listener hears failed only once, after the
        // last one.
        assertEquals(asList("nofill nofill-key: load nofill-mv-interstitial no fill",
                "sa-path sa-host: load nofill-sa-interstitial no fill"), plugin("load"));
        assertEquals(asList("ad failed"), heard);

        // Resets the statics in mid-test; heard is cleared by hand because freshSdk leaves it, and
        // start counts the inits already logged.
        freshSdk();
        heard.clear();
        ad = start("nothing-fills", 2);
        ad.loadAd(activity, listener("ad"));
        ad.getBannerAdView(activity, listener("banner"));
        // The interstitial and the banner each fail once, in either order.
        assertTrue(Host.runUntil(() -> heard.size() == 2, 5000));
        assertTrue(heard.containsAll(asList("ad failed", "banner failed")));
    }

    @Test
    public void admobGoesThroughTheBundledGoogleLoaders() throws Exception {
        MobvistaAd ad = start("admob-only", 1);
        ad.loadAd(activity, listener("ad"));
        assertTrue(Host.runUntil(() -> heard.contains("ad loaded"), 5000));
        assertTrue(ad.showAd());
        View banner = ad.getBannerAdView(activity, listener("banner"));
        assertTrue(Host.runUntil(() -> heard.contains("banner loaded"), 5000));
        assertEquals(asList("ad loaded", "ad show", "ad close", "banner loaded"), heard);
        // The returned banner is a container whose first child is Google's AdView.
        assertTrue(((ViewGroup) banner).getChildAt(0) instanceof AdView);
        // This path logs no AdNetworkPlugin load line; three lines under the Ads tag are expected
        // instead.
        assertTrue(plugin("load").isEmpty());
        assertEquals(3, ShadowLog.getLogsForTag("Ads").size());
    }

    @Test
    public void bannerFallsOverToStartappInItsStrip() throws Exception {
        MobvistaAd ad = start("nofill", 2);
        BannerAdView banner = (BannerAdView) ad.getBannerAdView(activity, listener("banner"));
        assertTrue(Host.runUntil(() -> heard.contains("banner loaded"), 5000));
        // Keeps running after the load, so any late extra callback would show up in heard.
        Host.runUntil(() -> false, 300);
        assertEquals(asList("banner loaded"), heard);
        ViewGroup strip = (ViewGroup) banner.getChildAt(0);
        assertEquals(1, banner.getChildCount());
        // 50 dp in pixels: a density of 1.0 gives 50, and a density of 2.0 gives 100.
        assertEquals((int) (50 * activity.getResources().getDisplayMetrics().density), strip.getLayoutParams().height);
        assertEquals(asList("nofill nofill-key: load nofill-mv-banner no fill", "sa-path sa-host: load sa-banner"),
                plugin("load"));

        freshSdk();
        ad = start("no-such-app", 0);
        // With no configs and no plugins, the banner is a bare View rather than a BannerAdView.
        assertSame(View.class, ad.getBannerAdView(activity, listener("none")).getClass());
    }

    @Test
    public void exitScenarioUsesOnlyMobvista() throws Exception {
        MobvistaAd ad = start("pugdog-demo", 4);
        // The exit scenario must load only mv-interstitial, through the plugin logged with the
        // app's own id and key.
        ad.loadAd(activity, listener("exit"), MobvistaAd.SCENARIO_EXIT);
        assertTrue(Host.runUntil(() -> heard.contains("exit loaded"), 5000));
        assertTrue(ad.showAd(MobvistaAd.SCENARIO_EXIT));
        assertEquals(asList("pugdog-demo pugdog-demo-key: load mv-interstitial"), plugin("load"));
        assertEquals(asList("pugdog-demo pugdog-demo-key: show"), plugin("show"));
    }

    @Test
    public void interactiveAdsReachMobvista() throws Exception {
        MobvistaAd ad = start("pugdog-demo", 4);
        // Both overloads, one taking an int and one taking a View, must return true and each reach
        // the plugin.
        assertTrue(ad.showInteractive(activity, 7));
        assertTrue(ad.showInteractive(activity, new View(activity)));
        assertEquals(2, plugin("pugdog-demo pugdog-demo-key: showInteractive").size());
    }

    @Test
    public void lifecycleReachesThePlugins() throws Exception {
        MobvistaAd ad = start("pugdog-demo", 4);
        ad.onStart();
        ad.onResume();
        ad.onConfigurationChanged(activity.getResources().getConfiguration());
        ad.onPause();
        ad.onStop();
        assertFalse(ad.onBackPressed());
        for (String call : new String[] {"onStart", "onResume", "onConfigurationChanged", "onPause", "onStop"}) {
            // Each of these lifecycle calls must reach all four plugins.
            assertEquals(call, 4, plugin(call).size());
        }
        // onBackPressed returns false, yet only one plugin logs it.
        assertEquals(1, plugin("onBackPressed").size());
        MobvistaAd second = new MobvistaAd(activity, "pugdog-demo", "pugdog-demo-key");
        ad.onDestory();
        // Destroy reaches the plugins only when the last live instance is destroyed.
        assertTrue(plugin("onDestroy").isEmpty());
        second.onDestory();
        assertEquals(4, plugin("onDestroy").size());
    }

    @Test
    public void admobKeyReplacesAnExistingMsid() throws Exception {
        MobvistaAd ad = start("admob-only", 1);
        ad.loadAd(activity, listener("ad"));
        Map<String, String> param = new HashMap<>();
        param.put("msid", "old");
        PkgAdapter.tryToMod(param);
        // An existing msid is replaced by the app's key.
        assertEquals("admob-only-key", param.get("msid"));
        Map<String, String> other = new HashMap<>();
        other.put("sid", "old");
        PkgAdapter.tryToMod(other);
        assertEquals("old", other.get("sid"));
        // A map without msid keeps its values and gains no key.
        assertEquals(1, other.size());
    }
}
