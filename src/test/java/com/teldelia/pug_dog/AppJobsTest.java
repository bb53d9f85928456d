/*
 * Runs the app under Robolectric against the local stub server. Each test starts SplashActivity,
 * follows the intent it fires into MainActivity, and then waits with Host.runUntil until
 * background loads fill the image grid, show a dialog or write an ad log line. The helpers read
 * bitmap sizes, pending transitions, dialogs, toasts and the "Ads" log tag. settle clears the
 * per-test body overrides and waits for the AsyncTask pool to drain, so that one test's network
 * work does not spill into the next.
 */
package com.teldelia.pug_dog;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo.DetailedState;
import android.os.AsyncTask;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.leo.simplearcloader.SimpleArcDialog;

import hosts.Host;
import hosts.StubHosts;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AppJobsTest {
    /**
     * Path of the app's files on the wallpapers host, used as the key for StubHosts.overrides and
     * in the expected zoom URL.
     */
    private static final String DIR = "/Apps/Wallpapers/com.example.pug_dog/";
    private Activity splash;

    @After
    public void settle() throws Exception {
        StubHosts.overrides.clear();
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        // Waits up to 15 s for the AsyncTask pool to have no running or queued task; the result is
        // ignored, so a timeout here does not fail the test.
        Host.runUntil(() -> pool.getActiveCount() == 0 && pool.getQueue().isEmpty(), 15000);
    }

    /**
     * Opens MainActivity the way the splash screen does: the splash must start MainActivity, and
     * its intent is reused so its extras carry over. A non-null extra overwrites the
     * "showannerYes" value the splash put there. StubHosts.start returns at once after the first
     * call.
     */
    private MainActivity launchMain(String extra) throws Exception {
        StubHosts.start();
        splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent intent = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        if (extra != null) {
            intent.putExtra("showannerYes", extra);
        }
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    /**
     * Gives the shown bitmap as width x height, e.g. "40x30", or null while the view shows no
     * drawable or one that is not a BitmapDrawable; callers poll for non-null to know that an
     * image has arrived.
     */
    private static String size(View image) {
        Drawable d = ((ImageView) image).getDrawable();
        return d instanceof BitmapDrawable
                ? ((BitmapDrawable) d).getBitmap().getWidth() + "x" + ((BitmapDrawable) d).getBitmap().getHeight() : null;
    }

    private static ViewGroup grid(Activity main) throws Exception {
        ViewGroup g = main.findViewById(R.id.rvImageList);
        // Treats a bitmap in the last cell's image view as the sign that the list is bound and
        // loaded, then requires exactly three cells.
        assertTrue(Host.runUntil(() -> g.getChildCount() > 0 && size(g.getChildAt(g.getChildCount() - 1).findViewById(R.id.ivImage)) != null, 15000));
        assertEquals(3, g.getChildCount());
        return g;
    }

    private static void slid(Activity a) {
        // Checks the enter and exit animations the activity last asked for when changing screens.
        assertEquals(R.anim.slide_in_right, shadowOf(a).getPendingTransitionEnterAnimationResourceId());
        assertEquals(R.anim.slide_out_left, shadowOf(a).getPendingTransitionExitAnimationResourceId());
    }

    private static boolean adsLogged(String text) {
        return ShadowLog.getLogsForTag("Ads").stream().anyMatch(l -> l.msg.contains(text));
    }

    private static void setOnline(boolean on) {
        // Sets the Wi-Fi network info that ConnectivityManager reports as active: connected and
        // available when on, disconnected when off.
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                on ? DetailedState.CONNECTED : DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, on, on));
    }

    @Test
    public void splashOpensMainWithoutInterstitial() throws Exception {
        MainActivity main = launchMain(null);
        assertTrue(splash.isFinishing());
        // With no extra from the test, the splash screen's own intent carries "No".
        assertEquals("No", main.getIntent().getStringExtra("showannerYes"));
        slid(splash);
        grid(main);
        // A second MainActivity, built directly with a "from" = "widget" extra, must also load the
        // grid.
        grid(Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("from", "widget")).setup().get());
        assertFalse(adsLogged("interstitial"));
    }

    @Test
    public void mainShowsTitleLoaderGridAndBanner() throws Exception {
        CountDownLatch hold = new CountDownLatch(1);
        // Blocks AsyncTask's serial executor until countDown, so tasks queued behind it cannot
        // run; that keeps the loading state visible for the checks just below.
        AsyncTask.SERIAL_EXECUTOR.execute(() -> {
            try {
                hold.await(15, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
            }
        });
        MainActivity main = launchMain(null);
        Dialog loader = ShadowDialog.getLatestDialog();
        assertTrue(loader instanceof SimpleArcDialog && loader.isShowing());
        ViewGroup g = main.findViewById(R.id.rvImageList);
        assertEquals(0, g.getChildCount());
        hold.countDown();
        assertEquals(main.getString(R.string.app_name), ((TextView) main.findViewById(R.id.tvtoolbartitle)).getText().toString());
        grid(main);
        assertFalse(loader.isShowing());
        // Two columns: cells 0 and 1 share a row with cell 1 to the right, and cell 2 starts the
        // next row under cell 0.
        View c0 = g.getChildAt(0), c1 = g.getChildAt(1), c2 = g.getChildAt(2);
        assertEquals(c0.getTop(), c1.getTop());
        assertTrue(c1.getLeft() > c0.getLeft());
        assertEquals(c0.getLeft(), c2.getLeft());
        assertTrue(c2.getTop() > c0.getTop());
        for (int i = 0; i < 3; i++) {
            assertEquals("40x30", size(g.getChildAt(i).findViewById(R.id.ivImage)));
        }
        AdView ad = main.findViewById(R.id.adView);
        // The banner counts as loaded once the AdView has a child, whose text must then read "Ad".
        assertTrue(Host.runUntil(() -> ad.getChildCount() > 0, 15000));
        assertEquals("Ad", ((TextView) ad.getChildAt(0)).getText().toString());
    }

    @Test
    public void retryDialogWaitsForNetwork() throws Exception {
        // With the network off from the start, MainActivity shows the retry dialog instead of
        // loading.
        setOnline(false);
        MainActivity main = launchMain(null);
        Dialog retry = ShadowDialog.getLatestDialog();
        View button = retry.findViewById(R.id.btnRetryinternet);
        assertTrue(retry.isShowing());
        // A click while still offline keeps the dialog open and toasts the no-network text; after
        // going online, the same button closes it and the grid loads.
        button.performClick();
        assertEquals(main.getString(R.string.nonetwork), ShadowToast.getTextOfLatestToast());
        assertTrue(retry.isShowing());
        setOnline(true);
        button.performClick();
        assertFalse(retry.isShowing());
        grid(main);
    }

    @Test
    public void tapOpensZoomWithBigImage() throws Exception {
        MainActivity main = launchMain(null);
        grid(main).getChildAt(0).performClick();
        Intent zoom = shadowOf(main).getNextStartedActivity();
        assertEquals(ZoomImageActivity.class.getName(), zoom.getComponent().getClassName());
        // Cell 0 passes the full image URL to the zoom screen, which then shows it at 160x120,
        // four times the 40x30 thumbnail on each side.
        assertEquals("https://www.wallpapers.example" + DIR + "1.png", zoom.getStringExtra("strBigImageName"));
        slid(main);
        Activity screen = Robolectric.buildActivity(ZoomImageActivity.class, zoom).setup().get();
        View image = screen.findViewById(R.id.ivZoomImage);
        assertTrue(Host.runUntil(() -> size(image) != null, 15000));
        assertEquals("160x120", size(image));
    }

    @Test
    public void yesShowsInterstitial() throws Exception {
        launchMain("YES");
        // With "YES", the test waits up to 15 s for the log line saying the interstitial was
        // shown.
        assertTrue(Host.runUntil(() -> adsLogged("interstitial interstitial-pugdog shown"), 15000));
    }

    @Test
    public void backGoesHome() throws Exception {
        MainActivity main = launchMain(null);
        grid(main);
        // Back must finish MainActivity and start the home screen, an ACTION_MAIN intent with
        // CATEGORY_HOME.
        main.onBackPressed();
        assertTrue(main.isFinishing());
        Intent home = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_MAIN, home.getAction());
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
    }

    @Test
    public void badListOffersRetry() throws Exception {
        // Two bad answers for images.txt: the body "{}", and null, which StubHosts turns into a
        // 404. Each must end with the loader dialog hidden, an empty grid, the activity still open
        // and a retry dialog, recognised by its btnRetryinternet view.
        for (String body : new String[] {"{}", null}) {
            StubHosts.overrides.put(DIR + "images.txt", body);
            MainActivity main = launchMain(null);
            assertTrue(Host.runUntil(() -> ShadowDialog.getLatestDialog().isShowing()
                    && ShadowDialog.getLatestDialog().findViewById(R.id.btnRetryinternet) != null, 15000));
            assertTrue(ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof SimpleArcDialog).noneMatch(Dialog::isShowing));
            assertEquals(0, ((ViewGroup) main.findViewById(R.id.rvImageList)).getChildCount());
            assertFalse(main.isFinishing());
            ShadowDialog.getLatestDialog().dismiss();
        }
    }
}
