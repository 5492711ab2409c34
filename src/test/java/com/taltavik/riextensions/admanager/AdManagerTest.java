/*
 * Starts the launcher against StubServer with the game's ads removed, then drives AdManager spot
 * by spot through the test's own listener. Ad networks answer on other threads while the test
 * thread runs the main looper in waitUntil. Outcomes are read from the words the listener
 * collects, from exact log lines and from AdManager's downloaded state. Static switches such as
 * StubServer.adOrders, AdRequest.noFill and RewardedVideoAd.skip choose each test's case and are
 * restored after each test.
 */
package com.taltavik.riextensions.admanager;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.taltavik.AndroidLauncher;
import com.taltavik.riextensions.GameContext;
import com.taltavik.riextensions.R;
import com.taltavik.riextensions.admanager.implementations.AdmobNativeAd;
import com.taltavik.riextensions.admanager.implementations.ChartboostVideoAd;
import com.taltavik.riextensions.admanager.implementations.FacebookAd;
import com.taltavik.riextensions.admanager.implementations.InMobiNativeAd;
import com.taltavik.riextensions.admanager.implementations.ServerSideAdActivity;
import com.taltavik.riextensions.admanager.implementations.ServerSideNativeAd;
import com.taltavik.riextensions.utilities.EventParams;
import com.taltavik.riextensions.utilities.Utils;
import com.taltavik.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AdManagerTest {

    /**
     * The server's default orders, kept so tests that replace them can be undone in reset.
     */
    static final String SERVER_ORDERS = StubServer.adOrders;
    /**
     * Callbacks arrive on other threads while the test thread reads, hence copy-on-write lists.
     */
    final List<String> heard = new CopyOnWriteArrayList<>();
    final List<EventParams> nativeAds = new CopyOnWriteArrayList<>();
    AndroidLauncher launcher;
    /**
     * Set on the test thread and read inside the listener on another thread.
     */
    volatile boolean assetsFail;

    /**
     * Records each callback as a word, with the spot where one is given. onAdEvent keeps the
     * native ad's parameters, or, when assetsFail is set, throws after 1.5 s so that handling the
     * ad's assets fails.
     */
    final AdListener2 game = new AdListener2() {
        public void onAdShown() { heard.add("shown"); }
        public void onAdDismissed() { heard.add("dismissed"); }
        public void onAdReward() { heard.add("reward"); }
        public void onAdEmpty() { heard.add("skipped"); }
        public void onAdDownloaded(String spot) { heard.add("loaded " + spot); }
        public void onAdDownloadFailed(String spot) { heard.add("failed " + spot); }
        public void onAdEvent(EventParams params) {
            if (assetsFail) {
                Utils.sleep(1500);
                throw new IllegalStateException("ad view failed to render");
            }
            nativeAds.add(params);
        }
        public void onAdRefresh() { heard.add("refresh"); }
    };

    @Before
    public void server() throws Exception {
        StubServer.start();
    }

    @After
    public void reset() {
        // Stops the server and puts every static switch back as it was, so the next test starts
        // from defaults.
        StubServer.stop();
        StubServer.adOrders = SERVER_ORDERS;
        AdRequest.noFill = false;
        RewardedVideoAd.skip = false;
    }

    /**
     * Starts the app as the player does; the ad manager starts with it and fetches the server's orders.
     * The game has its ads removed (its own purchase): it preloads only video1, awaited here, and
     * every other ad request is the test's; the extension's interstitial switch is left as the test
     * had it.
     */
    void launch() throws InterruptedException {
        // Cleared so this launch takes its orders from the server as this test configured it, not
        // from an earlier launch.
        GameContext.adOrders = null;
        // Read before relaunching, and only once an activity exists, so a test that disabled
        // interstitials keeps them disabled after launching again.
        boolean disabled = GameContext.activity != null && AdManager.isInterstitialsDisabled();
        // Committed synchronously so the launcher reads the flag at startup.
        RuntimeEnvironment.getApplication().getSharedPreferences("com.taltavik.game", 0).edit().putString("ADS_REMOVED", "TRUE").commit();
        launcher = Robolectric.buildActivity(AndroidLauncher.class).setup().get();
        waitUntil("game started", () -> com.taltavik.promo.Screen.current != null);
        // Waiting for the game's own video1 preload keeps it from overlapping the test's requests.
        waitUntil("the game's video1", () -> AdManager.isDownloaded("video1"));
        if (!disabled)
            AdManager.enableInterstitials();
        // Set last, so callbacks from the game's own preloading are not recorded.
        AdManager.setListener(game);
    }

    /** Runs the main looper in step with the clock until done. */
    static void waitUntil(String what, BooleanSupplier done) throws InterruptedException {
        // Up to 40 s in 20 ms steps (2000 rounds), with looper time and real time advanced
        // together.
        for (int t = 0; t < 40000 && !done.getAsBoolean(); t += 20) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        assertTrue(what, done.getAsBoolean());
    }

    static boolean logged(String line) {
        // Exact message match over every log line since the process started.
        for (ShadowLog.LogItem item : ShadowLog.getLogs())
            if (line.equals(item.msg))
                return true;
        return false;
    }

    @Test
    public void interstitialFallsThroughToTheNextNetworkAndShows() throws Exception {
        launch();
        // With no fill the first network's caching fails, and the spot falls through to the next
        // entry of the order.
        AdRequest.noFill = true;
        AdManager.downloadAd("start");
        waitUntil("start loaded", () -> AdManager.isDownloaded("start"));
        assertTrue(logged("Ad caching failed for:admob"));
        assertTrue(logged("Ad loaded : unity : start"));

        AdManager.showAd("start");
        waitUntil("start closed", () -> heard.contains("dismissed"));
        assertEquals("[loaded start, shown, dismissed]", heard.toString());
        // Showing uses the ad up, so the spot is no longer downloaded.
        assertFalse(AdManager.isDownloaded("start"));
    }

    @Test
    public void watchedVideoRewardsAndSkippedVideoDoesNot() throws Exception {
        launch();
        AdManager.downloadAd("video1");
        waitUntil("video1 loaded", () -> AdManager.isDownloaded("video1"));
        AdManager.showAd("video1");
        waitUntil("video1 closed", () -> heard.contains("dismissed"));
        // No "loaded" word is expected: video1 was cached during launch, before this listener was
        // set.
        assertEquals("[shown, reward, dismissed]", heard.toString());
        assertEquals(launcher.getString(R.string.admob_app_id), MobileAds.applicationId);

        heard.clear();
        RewardedVideoAd.skip = true;
        AdManager.downloadAd("video2");
        waitUntil("video2 loaded", () -> AdManager.isDownloaded("video2"));
        AdManager.showAd("video2");
        waitUntil("video2 closed", () -> heard.contains("skipped"));
        // A skipped video is dismissed and then reported as empty, with no reward word.
        assertEquals("[loaded video2, shown, dismissed, skipped]", heard.toString());
    }

    @Test
    public void nativeAdIsPlacedInTheRootLayoutAndHidden() throws Exception {
        launch();
        AdManager.downloadAd("nativeAd1");
        waitUntil("native ad assets", () -> !nativeAds.isEmpty());
        // The event parameters carry the provider under "AdClass" and its downloaded assets as
        // files.
        NativeAdProvider ad = (NativeAdProvider) nativeAds.get(0).get("AdClass");
        assertTrue(ad instanceof AdmobNativeAd);
        assertTrue(((File) nativeAds.get(0).get("icon")).length() > 0);
        waitUntil("nativeAd1 loaded", () -> AdManager.isDownloaded("nativeAd1"));

        RelativeLayout root = (RelativeLayout) GameContext.rootLayout;
        int views = root.getChildCount();
        // The second argument becomes the view's width, as the assert on 200 shows; setPosition
        // then moves the view to 30, 40.
        ad.show(100, 200, 0, 0);
        ad.setPosition(30, 40);
        assertEquals(views + 1, root.getChildCount());
        // show adds one container to the root layout, with the ad view as its first child.
        View adView = ((ViewGroup) root.getChildAt(views)).getChildAt(0);
        assertEquals(200, adView.getLayoutParams().width);
        assertEquals(30f, adView.getX(), 0);
        assertEquals(40f, adView.getY(), 0);
        assertEquals("Test app", ((TextView) adView.findViewById(R.id.appinstall_headline)).getText().toString());

        ad.hide();
        // The removal is checked only after the main looper has run.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(views, root.getChildCount());
        // a second show while the ad is shown takes it off again
        ad.show(100, 200, 0, 0);
        ad.show(100, 200, 0, 0);
        assertEquals(views, root.getChildCount());
        AdManager.showAd("nativeAd1");
        // showAd consumes the native spot just as it does an interstitial.
        assertFalse(AdManager.isDownloaded("nativeAd1"));
    }

    @Test
    public void aNativeAdWhoseAssetsFailIsNotReportedLoaded() throws Exception {
        StubServer.adOrders = "{\"ads\":[],\"nativeAds\":[{\"name\":\"admobNativeAd\",\"timeout\":\"30\",\"adUnitId\":\"test-admob-native\"}]}";
        launch();
        assetsFail = true;
        AdManager.downloadAd("nativeAd2");
        // The wait ends on either answer, so the assert tells a failure apart from a wrongly
        // reported load.
        waitUntil("nativeAd2 answered", () -> heard.contains("failed nativeAd2") || heard.contains("loaded nativeAd2"));
        assertFalse(heard.contains("loaded nativeAd2"));
    }

    @Test
    public void aCancelledChartboostVideoLoadEndsItsWait() throws Exception {
        launch();
        ChartboostVideoAd video = new ChartboostVideoAd();
        // cacheAd blocks until the network answers or the load is cancelled, so it runs on its own
        // thread.
        Thread load = new Thread(() -> video.cacheAd("video1", "NA"));
        load.start();
        // the main looper is not run, so the network never answers; the ad manager's timeout cancels
        Thread.sleep(1000);
        video.cancelAd();
        load.join(5000);
        // Cancelling must release the blocked load within the 5 s join.
        assertFalse(load.isAlive());
    }

    @Test
    public void serverOrdersReplaceTheDefaultOrders() throws Exception {
        StubServer.adOrders = "{\"ads\":[{\"spot\":\"start\",\"order\":[{\"name\":\"chartboost\",\"timeout\":\"30\",\"adUnitId\":\"NA\"}]},"
                + "{\"spot\":\"middle\",\"order\":[{\"name\":\"unity\",\"timeout\":\"30\"}]}],"
                + "\"videoAds\":[{\"name\":\"chartboostVideo\",\"timeout\":\"30\",\"maxCacheCount\":\"1\",\"adUnitId\":\"NA\"},"
                + "{\"name\":\"unityVideo\",\"timeout\":\"30\",\"adUnitId\":\"srv-unity-video\"}]}";
        launch();
        AdManager.downloadAd("start");
        waitUntil("start loaded", () -> AdManager.isDownloaded("start"));
        assertTrue(logged("Ad loaded : chartboost : start"));

        // an entry without a unit id gets none (not the one of the entry before), and middle's
        // default networks are no longer tried
        AdManager.downloadAd("middle");
        waitUntil("middle failed", () -> heard.contains("failed middle"));
        assertTrue(logged("Ad Unit ID missingunity spot middle"));
        // Only the server's order for middle is tried; the default networks log nothing for it.
        assertFalse(logged("Caching admob ad with spot = middle"));

        // the video order: chartboost (with the interstitial's delegate installed too), then unity under its own id
        for (String spot : new String[]{"video1", "video2"}) {
            heard.clear();
            AdManager.downloadAd(spot);
            waitUntil(spot + " loaded", () -> AdManager.isDownloaded(spot));
            AdManager.showAd(spot);
            waitUntil(spot + " closed", () -> heard.contains("dismissed"));
            assertTrue(heard.contains("reward"));
        }
        assertTrue(logged("Ad loaded : chartboostVideo : video1"));
        assertTrue(logged("Ad loaded : unityVideo : video2"));
    }

    @Test
    public void aNetworkThatUsedUpItsCacheCountIsPassedOver() throws Exception {
        StubServer.adOrders = "{\"ads\":[{\"spot\":\"start\",\"order\":[{\"name\":\"admob\",\"timeout\":\"30\",\"maxCacheCount\":\"1\","
                + "\"adUnitId\":\"srv-admob\"},{\"name\":\"serverside\",\"timeout\":\"30\",\"adUnitId\":\"NA\"}]}]}";
        launch();
        AdManager.downloadAd("start");
        waitUntil("start loaded", () -> AdManager.isDownloaded("start"));
        assertTrue(logged("Ad loaded : admob : start"));
        AdManager.showAd("start");
        waitUntil("start closed", () -> heard.contains("dismissed"));

        AdManager.downloadAd("start");
        waitUntil("start loaded again", () -> AdManager.isDownloaded("start"));
        assertTrue(logged("Ad loaded : serverside : start"));
        // Exactly one caching log shows that the used-up network was not even tried the second
        // time.
        assertEquals(1, ShadowLog.getLogs().stream().filter(l -> "Caching admob ad with spot = start".equals(l.msg)).count());
    }

    @Test
    public void removeAdsStopsInterstitialsAndNativeAdsButKeepsVideos() throws Exception {
        launch();
        AdManager.disableInterstitials();
        // The second launch reads the disabled switch, so interstitials stay off across a
        // relaunch.
        launch();
        assertTrue(AdManager.isInterstitialsDisabled());
        AdManager.downloadAd("start");
        AdManager.downloadAd("nativeAd1");
        // No download starts at all, so isDownloading is false at once, with no waiting.
        assertFalse(AdManager.isDownloading("start"));
        assertFalse(AdManager.isDownloading("nativeAd1"));
        AdManager.downloadAd("video1");
        // Videos still load while interstitials and native ads are off.
        waitUntil("video1 loaded", () -> AdManager.isDownloaded("video1"));

        AdManager.enableInterstitials();
        AdManager.downloadAd("start");
        // After re-enabling, the same spot loads again without a relaunch.
        waitUntil("start loaded", () -> AdManager.isDownloaded("start"));
    }

    @Test
    public void houseAdsComeFromTheLocalServer() throws Exception {
        StubServer.adOrders = "{\"ads\":[],\"nativeAds\":[{\"name\":\"serversideNativeAd\",\"timeout\":\"30\",\"adUnitId\":\"NA\"}]}";
        launch();
        int beacons = StubServer.adBeacons.get();
        AdManager.downloadAd("end");
        waitUntil("end loaded", () -> AdManager.isDownloaded("end"));
        AdManager.showAd("end");
        // The house interstitial is shown as an activity of its own, started with an intent.
        Intent page = shadowOf(launcher).getNextStartedActivity();
        assertEquals(ServerSideAdActivity.class.getName(), page.getComponent().getClassName());
        ServerSideAdActivity shown = Robolectric.buildActivity(ServerSideAdActivity.class, page).setup().get();
        ViewGroup adView = (ViewGroup) ((ViewGroup) shown.findViewById(android.R.id.content)).getChildAt(0);
        ImageView image = (ImageView) adView.getChildAt(0);
        assertNotNull(image.getDrawable());
        // Showing the page sends a beacon to the server, counted from the value taken before.
        waitUntil("beacon posted", () -> StubServer.adBeacons.get() > beacons);
        shown.onBackPressed();
        assertTrue(shown.isFinishing());
        // Only loaded and dismissed are heard for the house ad, with no shown word.
        assertEquals("[loaded end, dismissed]", heard.toString());

        AdManager.downloadAd("nativeAd2");
        waitUntil("house native ad", () -> !nativeAds.isEmpty());
        assertTrue(nativeAds.get(0).get("AdClass") instanceof ServerSideNativeAd);
        // With only the serverside native entry ordered, the native ad is a ServerSideNativeAd
        // with its image downloaded.
        assertTrue(((File) nativeAds.get(0).get("image")).length() > 0);
    }

    @Test
    public void facebookInterstitialLoadsAgainOnTheSameProvider() throws Exception {
        launch();
        FacebookAd facebook = new FacebookAd();
        List<Boolean> loads = new CopyOnWriteArrayList<>();
        // The loads run on another thread because the test thread must keep running the main
        // looper through waitUntil meanwhile.
        new Thread(() -> {
            loads.add(facebook.cacheAd("start", "test-facebook-start"));
            loads.add(facebook.cacheAd("start", "test-facebook-start"));
        }).start();
        waitUntil("two facebook loads", () -> loads.size() == 2);
        // Both loads on the same provider object succeed.
        assertEquals("[true, true]", loads.toString());
    }

    @Test
    public void nativeAdsCanBePlacedAsSoonAsTheGameHearsOfThem() throws Exception {
        StubServer.adOrders = "{\"ads\":[],\"nativeAds\":[{\"name\":\"yahooNativeAd\",\"timeout\":\"30\",\"adUnitId\":\"test-yahoo-native\"}]}";
        launch();
        AdManager.setListener(new AdListener2() {
            public void onAdShown() {}
            public void onAdDismissed() {}
            public void onAdReward() {}
            public void onAdEmpty() {}
            public void onAdDownloaded(String spot) { heard.add("loaded " + spot); }
            public void onAdDownloadFailed(String spot) { heard.add("failed " + spot); }
            public void onAdRefresh() {}
            public void onAdEvent(EventParams params) {
                try {
                    ((NativeAdProvider) params.get("AdClass")).setPosition(30, 40);
                    heard.add("placed");
                } catch (RuntimeException e) {
                    heard.add(e.toString());
                }
            }
        });
        // the Yahoo ad (with an image) is built before its ready event
        AdManager.downloadAd("nativeAd1");
        // Two words are expected: the placement from the event and the spot's loaded word.
        waitUntil("nativeAd1 loaded and heard of", () -> heard.size() == 2);
        assertTrue(heard.toString(), heard.contains("placed") && heard.contains("loaded nativeAd1"));
        // InMobi's native ad has no view of its own to place
        new InMobiNativeAd().setPosition(30, 40);
    }
}
