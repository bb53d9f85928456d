/*
 * Checks the SDK's logging against the database and the stub log API. Construction stores a
 * LifeCycle Init event and installs CrashReporter, and eight events go in one soil post. Only
 * matched begin and end calls store a duration. Crashes are stored, posted and deleted, rows
 * survive an unreachable API, and only the last onDestory stores Destroy.
 */
package com.mobvista.cloud.b.agent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.mobvista.cloud.SdkTestBase;
import com.mobvista.cloud.core.CrashReporter;
import com.mobvista.cloud.core.PluginConfig;
import com.mobvista.cloud.sdk.MobvistaAd;
import com.mobvista.cloud.support.agent.model.LogRecord;
import com.mobvista.cloud.support.agent.store.EventTracker;

import hosts.Host;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

public class LogJobsTest extends SdkTestBase {

    /**
     * Renders each AgentLog row as "category action label" in id order, for example
     * "MobCloudSDK_LifeCycle Init -".
     */
    private static String stored() {
        StringBuilder rows = new StringBuilder();
        for (Object row : new EventTracker().getLogs()) {
            LogRecord log = (LogRecord) row;
            rows.append(log.category).append(' ').append(log.action).append(' ').append(log.label).append('\n');
        }
        return rows.toString();
    }

    /** Stores events until the AgentLog table holds count rows. */
    private static void fill(long count) {
        // Rechecks the count on each pass, so rows the SDK stores by itself count toward the
        // target.
        while (rows("AgentLog") < count) {
            Agent.onEvent("Test", "Fill", "n", "1");
        }
    }

    @Test
    public void constructionSetsUpDatabaseSessionAndCrashHandler() throws Exception {
        new MobvistaAd(activity, "", "");
        // The Init event must be the first stored row.
        assertTrue(stored().startsWith("MobCloudSDK_LifeCycle Init -\n"));
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashReporter);
        // With an empty id and key given, the SDK must still end up with the pugdog-demo id and
        // key.
        assertEquals("pugdog-demo", PluginConfig.appId);
        assertEquals("pugdog-key", PluginConfig.appKey);
    }

    @Test
    public void eightStoredEventsGoInOneUpload() throws Exception {
        start("log-app", 0);
        fill(7);
        // Seven rows must not be posted yet.
        assertTrue(posted("soil").isEmpty());
        fill(8);
        // An empty table shows that the posted rows were deleted after the upload.
        assertTrue(Host.runUntil(() -> rows("AgentLog") == 0, 5000));
        assertEquals(1, posted("soil").size());
        JSONArray body = new JSONArray(posted("soil").get(0).get("body"));
        assertEquals(8, body.length());
        // Index 7 is the last fill event; its category arrives with the MobCloudSDK_ prefix, and
        // the fields are sent under the keys c, a, l and v.
        assertEquals("MobCloudSDK_Test", body.getJSONObject(7).getString("c"));
        assertEquals("Fill", body.getJSONObject(7).getString("a"));
        assertEquals("n", body.getJSONObject(7).getString("l"));
        assertEquals("1", body.getJSONObject(7).getString("v"));
        JSONObject header = new JSONObject(posted("soil").get(0).get("header"));
        assertEquals("log-app", header.getString("appId"));
        // The key comes from start, which passes appId + "-key".
        assertEquals("log-app-key", header.getString("appKey"));
    }

    @Test
    public void onlyMatchedEventPairsStoreADuration() throws Exception {
        start("log-app", 0);
        long before = rows("AgentLog");
        // An end with no matching begin must store nothing, so the count rises by exactly one.
        Agent.endEvent("Test", "Unmatched", "x");
        Agent.beginEvent("Test", "Wait", "x");
        Thread.sleep(20);
        Agent.endEvent("Test", "Wait", "x");
        List<?> logs = new EventTracker().getLogs();
        assertEquals(before + 1, logs.size());
        LogRecord last = (LogRecord) logs.get(logs.size() - 1);
        assertEquals("Wait", last.action);
        // The value is the elapsed milliseconds, at least the 20 slept between begin and end.
        assertTrue(Long.parseLong(last.value) >= 20);
    }

    @Test
    public void uncaughtExceptionIsStoredPostedAndDeleted() throws Exception {
        List<Throwable> passedOn = new ArrayList<>();
        // Installed before the SDK, so passedOn shows that CrashReporter hands the exception on to
        // the previous handler exactly once.
        Thread.setDefaultUncaughtExceptionHandler((thread, ex) -> passedOn.add(ex));
        start("log-app", 0);
        new MobvistaAd(activity, "log-app", "log-app-key");
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(),
                new IllegalStateException("wallpaper crash"));
        // Unset again so that the test's handler does not outlive the test.
        Thread.setDefaultUncaughtExceptionHandler(null);
        assertEquals(1, passedOn.size());
        // The crash row exists as soon as the handler returns, before any upload.
        assertEquals(1, rows("CrashLog"));
        assertTrue(Host.runUntil(() -> rows("CrashLog") == 0, 5000));
        assertTrue(posted("crash").get(0).get("body").contains("Exception: wallpaper crash"));
    }

    @Test
    public void rowsStayWhenTheLogApiIsUnreachableAndGoLater() throws Exception {
        start("log-app", 0);
        String proxyPort = System.getProperty("http.proxyPort");
        try (ServerSocket closed = new ServerSocket(0)) {
            // The port was bound and then freed, so nothing listens there while the property
            // points at it.
            System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
        }
        try {
            fill(8);
            Agent.reportCrash("first crash");
            // Lets uploads be attempted for 1500 while requests cannot connect.
            Host.runUntil(() -> false, 1500);
        } finally {
            System.setProperty("http.proxyPort", proxyPort);
        }
        assertTrue(posted("soil").isEmpty());
        assertEquals(8, rows("AgentLog"));
        assertEquals(1, rows("CrashLog"));
        // With the port restored, a second crash and a ninth event must empty both tables and get
        // both crashes posted.
        Agent.reportCrash("second crash");
        fill(9);
        assertTrue(Host.runUntil(() -> rows("AgentLog") == 0 && rows("CrashLog") == 0, 5000));
        assertEquals(2, posted("crash").size());
    }

    @Test
    public void lastOnDestoryEndsTheSession() throws Exception {
        MobvistaAd first = start("log-app", 0);
        MobvistaAd second = new MobvistaAd(activity, "log-app", "log-app-key");
        Thread.sleep(5);
        first.onDestory();
        // Two instances are live, so the first onDestory must not end the session.
        assertTrue(!stored().contains("LifeCycle Destroy"));
        second.onDestory();
        assertTrue(stored().contains("MobCloudSDK_LifeCycle Destroy -"));
    }
}
