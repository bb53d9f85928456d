// The SDK's example: the host's part is an activity under Robolectric, and the rest uses MobvistaAd
// as an app would, printing each callback that it hears. Run it with: mvn -q test -Dtest=SdkExample
import android.app.Activity;
import android.view.View;

import com.mobvista.cloud.sdk.AdListener;
import com.mobvista.cloud.sdk.MobvistaAd;

import hosts.Host;
import hosts.StubHosts;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SdkExample {
    /**
     * Every callback is stored as "<ad> <callback>", the exact form the waits below look for, such
     * as "banner onAdLoaded".
     */
    private final List<String> heard = new ArrayList<>();

    /**
     * Builds a listener that records each callback in heard and prints it as "<ad>: <callback>";
     * the ad argument keeps the interstitial's and the banner's callbacks apart in the shared
     * list.
     */
    private AdListener printing(final String ad) {
        return new AdListener() {
            private void hear(String callback) {
                heard.add(ad + " " + callback);
                System.out.println(ad + ": " + callback);
            }

            public void onAdClick() {
                hear("onAdClick");
            }

            public void onAdClose() {
                hear("onAdClose");
            }

            public void onAdFailToLoad() {
                hear("onAdFailToLoad");
            }

            public void onAdLoaded() {
                hear("onAdLoaded");
            }

            public void onAdShow() {
                hear("onAdShow");
            }
        };
    }

    @Test
    public void run() throws Exception {
        StubHosts.start();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        // Empty id and key: the manifest's mobvista.ads.sdk.appid and apikey are used.
        MobvistaAd mobvista = new MobvistaAd(activity, "", "");
        mobvista.onStart();
        mobvista.onResume();
        // The condition never holds, so this call only lets the host run for its whole limit
        // before the first load.
        Host.runUntil(() -> false, 1000);

        mobvista.loadAd(activity, printing("interstitial"));
        // Waits up to 5000 for the interstitial to load; showAd is called whether or not it did,
        // and its result is printed.
        Host.runUntil(() -> heard.contains("interstitial onAdLoaded"), 5000);
        System.out.println("showAd() returned " + mobvista.showAd());

        View banner = mobvista.getBannerAdView(activity, printing("banner"));
        // Setting the banner as the content view attaches it to the activity's window while it
        // loads.
        activity.setContentView(banner);
        Host.runUntil(() -> heard.contains("banner onAdLoaded"), 5000);
        System.out.println("banner view: " + banner.getClass().getSimpleName());

        System.out.println("showInteractive() returned " + mobvista.showInteractive(activity, 0));
        System.out.println("onBackPressed() returned " + mobvista.onBackPressed());
        mobvista.onConfigurationChanged(activity.getResources().getConfiguration());
        mobvista.onPause();
        mobvista.onStop();
        mobvista.onDestory();
        Host.runUntil(() -> false, 500);
        // Prints every entry of StubHosts.served under the label used for the log API.
        for (String request : StubHosts.served) {
            System.out.println("log API: " + request);
        }
    }
}
