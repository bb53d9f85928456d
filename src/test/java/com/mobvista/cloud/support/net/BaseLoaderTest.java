/*
 * Runs a BaseLoader subclass against the local stub server and records each callback as a "success
 * ..." or "failure ..." string in results. The test polls that list and also counts the requests
 * that StubHosts logged, so it checks both the outcome and how many attempts were made.
 */
package com.mobvista.cloud.support.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.mobvista.cloud.SdkTestBase;
import com.mobvista.cloud.core.PluginConfig;

import hosts.Host;
import hosts.StubHosts;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.util.EntityUtils;
import org.junit.Test;

public class BaseLoaderTest extends SdkTestBase {

    /**
     * Shared by every loader that get builds, in callback order, so the second load's result lands
     * at index 1.
     */
    private final List<String> results = new ArrayList<>();

    private BaseLoader get(final String url) {
        BaseLoader loader = new BaseLoader() {
            protected int getRequestMethod() {
                return 0;
            }

            protected void onStart() {
            }

            protected void onFinish() {
            }

            // Turns the body into its character count, e.g. "294 bytes"; a read error is passed
            // back as the response object instead of being thrown.
            protected Object handleResponse(Header[] headers, HttpEntity entity) {
                try {
                    return EntityUtils.toString(entity).length() + " bytes";
                } catch (Exception e) {
                    return e;
                }
            }

            protected String getUrl() {
                return url;
            }

            protected HttpEntity buildEntity() {
                return null;
            }
        };
        loader.setCallback(new Callback() {
            public void onFailure(String message) {
                results.add("failure " + message);
            }

            public void onSuccess(Object response) {
                results.add("success " + response);
            }
        });
        return loader;
    }

    @Test
    public void errorStatusIsRetriedThenFails() throws Exception {
        // A static setting, so the shorter retry interval stays in force for later code in the
        // same JVM.
        PluginConfig.retryInterval = 10;
        get("https://www.wallpapers.example/missing.txt").load(2);
        assertTrue(Host.runUntil(() -> !results.isEmpty(), 5000));
        assertTrue(results.get(0), results.get(0).startsWith("failure java.io.IOException: HTTP 404"));
        // load(2) on a missing file must produce three 404 requests, the first try plus two
        // retries, each logged by StubHosts as "GET host/path 404".
        assertEquals(3, StubHosts.served.stream().filter(line -> line.contains("missing.txt 404")).count());

        get("https://www.wallpapers.example/Apps/Wallpapers/com.example.pug_dog/images.txt").load(0);
        assertTrue(Host.runUntil(() -> results.size() == 2, 5000));
        assertEquals("success 294 bytes", results.get(1));
    }
}
