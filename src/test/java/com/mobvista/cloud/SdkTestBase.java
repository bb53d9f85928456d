/*
 * Shared setup and probes for the SDK tests. freshSdk resets the SDK's static fields by reflection
 * and builds a new activity. start waits for a MobvistaAd's config post and its plugin inits. The
 * helpers read stub-server posts, plugin log lines and table row counts.
 */
package com.mobvista.cloud;

import android.app.Activity;
import android.database.DatabaseUtils;

import com.mobvista.cloud.b.agent.Agent;
import com.mobvista.cloud.core.db.DatabaseManager;
import com.mobvista.cloud.sdk.AdListener;
import com.mobvista.cloud.sdk.MobvistaAd;

import hosts.Host;
import hosts.StubHosts;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** Starts every test with a fresh SDK: its shared controller and upload state live in statics. */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {
    protected Activity activity;
    /**
     * Filled by listener() as "<ad> <event>" in arrival order; freshSdk does not clear it.
     */
    protected final List<String> heard = new ArrayList<>();

    @Before
    public void freshSdk() throws Exception {
        StubHosts.start();
        // Cleared so that posted() only sees the requests made in this test.
        StubHosts.received.clear();
        set(MobvistaAd.class, "mController", null);
        set(MobvistaAd.class, "mRefCount", 0);
        set(Agent.class, "sending", false);
        set(Agent.class, "crashSending", false);
        set(Agent.class, "pendingCrashId", 0);
        // sendingLogIds is emptied in place, through the list the field already holds.
        Field sendingLogIds = Agent.class.getDeclaredField("sendingLogIds");
        sendingLogIds.setAccessible(true);
        ((List<?>) sendingLogIds.get(null)).clear();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private static void set(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        // A null target works because only static fields are set here.
        field.set(null, value);
    }

    /** A MobvistaAd for the app, once its configs have arrived and its plugins are started. */
    protected MobvistaAd start(String appId, int plugins) throws Exception {
        // Counts the init lines already logged, since they remain after a freshSdk within the same
        // test: with 4 earlier inits and plugins 2, it waits for 6.
        int started = plugin(": init").size() + plugins;
        MobvistaAd ad = new MobvistaAd(activity, appId, appId + "-key");
        // Also waits for at least one config post, for up to 10000.
        Host.runUntil(() -> plugin(": init").size() == started && !posted("config").isEmpty(), 10000);
        Host.runUntil(() -> false, 200);
        return ad;
    }

    protected static List<Map<String, String>> posted(String api) {
        // Paths must match exactly: "config", "soil" or "crash" select /api/optimize/config and so
        // on.
        return StubHosts.received.stream().filter(post -> post.get("path").equals("/api/optimize/" + api))
                .collect(Collectors.toList());
    }

    /** What the ad network plugins were asked, as "unit format: call". */
    protected static List<String> plugin(String call) {
        // A substring match, so plugin("load") also returns lines such as "cb-path cb-host: load
        // cb-interstitial".
        return ShadowLog.getLogsForTag("AdNetworkPlugin").stream().map(log -> log.msg)
                .filter(msg -> msg.contains(call)).collect(Collectors.toList());
    }

    protected static long rows(String table) {
        // Row count of one table of the SDK's database, as in rows("AgentLog").
        return DatabaseUtils.queryNumEntries(DatabaseManager.getInstance().getReadableDatabase(), table);
    }

    /**
     * Records the words click, close, failed, loaded and show after the ad name, as in "ad
     * loaded".
     */
    protected AdListener listener(String ad) {
        return new AdListener() {
            public void onAdClick() {
                heard.add(ad + " click");
            }

            public void onAdClose() {
                heard.add(ad + " close");
            }

            public void onAdFailToLoad() {
                heard.add(ad + " failed");
            }

            public void onAdLoaded() {
                heard.add(ad + " loaded");
            }

            public void onAdShow() {
                heard.add(ad + " show");
            }
        };
    }
}
