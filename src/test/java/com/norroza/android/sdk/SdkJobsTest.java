package com.norroza.android.sdk;

import static com.norroza.android.sdk.SdkHost.find;
import static com.norroza.android.sdk.SdkHost.html;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.VideoView;

import com.norroza.android.sdk.advertising.AnetworkAdvertising;
import com.norroza.android.sdk.advertising.ad.listener.AnetworkBannerAdListener;
import com.norroza.android.sdk.advertising.ad.listener.AnetworkFullScreenBannerAdListener;
import com.norroza.android.sdk.advertising.ad.impl.BannerAd;
import com.norroza.android.sdk.advertising.ad.listener.AnetworkVideoAdListener;
import com.norroza.android.sdk.advertising.model.SampleSetting;
import com.norroza.android.sdk.advertising.util.RepeatingTask;
import com.norroza.android.sdk.advertising.view.AnetworkBannerView;
import com.norroza.android.sdk.advertising.view.activity.AnetworkInterstitialActivity;
import com.norroza.android.sdk.advertising.view.controller.WebViewController;
import com.norroza.android.sdk.advertising.view.listener.LoadListener;
import com.norroza.android.sdk.advertising.view.progress.widget.ProgressView;
import com.norroza.android.sdk.advertising.view.webbrowser.AnetworkWebBrowserActivity;
import com.norroza.android.sdk.utility.AnetworkException;
import com.norroza.android.sdk.utility.model.RemoteLogRecord;
import com.norroza.log.LogData;
import com.soldenia.yajm.AsyncWorkerService;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

/**
 * Each job of the ad SDK from its public API, against the ad service stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SdkHost.LoadingWebView.class)
public class SdkJobsTest {
    private SdkHost host;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        host = new SdkHost();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        AnetworkAdvertising.initialize(host.app, "app-1");
    }

    @After
    public void tearDown() {
        AnetworkAdvertising.destroy(host.app);
        host.service.stop();
    }

    private String stored(String key) {
        return host.app.getSharedPreferences("com.norroza.android.sdk.utility.S_P_N_A", Context.MODE_PRIVATE).getString(key, null);
    }

    private void provisioned() throws Exception {
        host.runUntil("provisioning and registration", () -> stored("S_P_D_T") != null
                && stored("S_P_A_R_L_C_E").contains("/log"), 10000);
    }

    private List<String> requests(String prefix) {
        return host.service.requests().stream().filter(r -> r.startsWith(prefix)).collect(Collectors.toList());
    }

    @Test
    public void initializeProvisionsEachAdAndRegistersTheDevice() throws Exception {
        provisioned();

        assertTrue(AnetworkAdvertising.isInitialized());
        for (String ad : new String[]{"bce", "fbce", "vce"}) {
            JSONObject config = new JSONObject(stored(ad));
            assertEquals(20000, config.getLong("sample_refresh_time"));
            assertEquals("http://ad.example/api/sdk", config.getJSONObject("url").getString("primary"));
        }
        assertTrue(stored("S_P_D_T").matches("device-\\d+-app-1"));
        assertTrue(requests("POST http://sdk-api.example/register-device").get(0).contains("\"app_token\":\"app-1\""));
    }

    @Test
    public void initializeRefusesAManifestWithoutTheJobService() {
        AnetworkAdvertising.destroy(host.app);
        shadowOf(host.app.getPackageManager()).removeService(new ComponentName(host.app, AsyncWorkerService.class));
        try {
            AnetworkAdvertising.initialize(host.app, "app-1");
            fail();
        } catch (AnetworkException expected) {
            assertTrue(expected.getMessage().contains(AsyncWorkerService.class.getName()));
        }
        assertFalse(AnetworkAdvertising.isInitialized());
    }

    @Test
    public void aBannerLoadsRefreshesAndOpensItsClickInTheBrowserWhoseMenuWorks() throws Exception {
        provisioned();
        AnetworkBannerView banner = new AnetworkBannerView(activity);
        banner.setListener(host.listener(AnetworkBannerAdListener.class));
        activity.setContentView(banner);
        host.runUntil("a banner", () -> find(banner, WebView.class) != null, 5000);
        String first = html(find(banner, WebView.class));
        long shown = SystemClock.uptimeMillis();
        host.runUntil("a refresh", () -> !first.equals(html(find(banner, WebView.class))), 30000);

        assertTrue(first.contains("for net.torsavel.gallery"));
        assertTrue(SystemClock.uptimeMillis() - shown >= 20000);
        SdkHost.tap(find(banner, WebView.class), "onClick");
        host.runUntil("the browser", () -> host.last(AnetworkWebBrowserActivity.class) != null, 1000);
        Activity browser = host.last(AnetworkWebBrowserActivity.class);
        WebView page = find(browser.getWindow().getDecorView(), WebView.class);
        ShadowWebView shadow = shadowOf(page);
        assertTrue(shadow.getLastLoadedUrl().startsWith("http://ad.example/click/"));
        assertEquals("app-1", shadow.getLastAdditionalHttpHeaders().get("apptoken"));
        assertEquals(stored("S_P_D_T"), shadow.getLastAdditionalHttpHeaders().get("devicetoken"));
        assertTrue(host.heard.containsAll(List.of("onAnetworkBannerAdLoad", "onAnetworkBannerAdShow", "onAnetworkBannerAdClick")));

        // The page goes on to its landing page, which the browser's bar then shows.
        shadow.getWebViewClient().shouldOverrideUrlLoading(page, "http://ad.example/click/landing");
        Spinner menu = find(browser.getWindow().getDecorView(), Spinner.class);
        // Share, copy, refresh.
        for (int item : new int[]{2, 3, 1}) {
            menu.setSelection(item);
            host.pass(1000);
        }
        Intent share = host.started.get(host.started.size() - 1).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("http://ad.example/click/landing", share.getStringExtra(Intent.EXTRA_TEXT));
        ClipboardManager clipboard = (ClipboardManager) host.app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("http://ad.example/click/landing", clipboard.getPrimaryClip().getItemAt(0).getText());
        assertEquals("http://ad.example/click/landing", shadow.getLastLoadedUrl());

        // Back skips a blank page to the one before it, and closes the browser when only blank
        // pages lie behind.
        shadow.pushEntryToHistory("http://ad.example/click/landing");
        shadow.pushEntryToHistory("about:blank");
        shadow.pushEntryToHistory("http://ad.example/next");
        browser.onBackPressed();
        assertEquals("http://ad.example/click/landing", page.copyBackForwardList().getCurrentItem().getUrl());
        page.clearHistory();
        shadow.pushEntryToHistory("about:blank");
        shadow.pushEntryToHistory("http://ad.example/next");
        browser.onBackPressed();
        assertTrue(browser.isFinishing());

        // The banner leaves its window: it is torn down once, and asks for no more ads.
        int asked = requests("POST http://ad.example/api/sdk").size();
        ((ViewGroup) banner.getParent()).removeView(banner);
        host.pass(60000);
        assertEquals(1, Collections.frequency(host.heard, "onAnetworkBannerAdDestroy"));
        assertEquals(asked, requests("POST http://ad.example/api/sdk").size());
    }

    @Test
    public void aBannerAdLoadsWhenAskedAndItsDestroyReleasesIt() throws Exception {
        provisioned();
        BannerAd ad = BannerAd.create(activity, new AnetworkBannerView(activity),
                host.listener(AnetworkBannerAdListener.class), "app-1", new SampleSetting(false));
        ad.load(activity);
        host.runUntil("the banner ad", ad::isLoaded, 5000);
        ad.destroy(activity);

        assertEquals(List.of("onAnetworkBannerAdLoad", "onAnetworkBannerAdShow", "onAnetworkBannerAdDestroy"), host.heard);
    }

    @Test
    public void aFullScreenBannerLoadsShowsAndClosesWhileItsListenerHearsEachStep() throws Exception {
        AnetworkAdvertising.createFullScreenBannerAd(activity, host.listener(AnetworkFullScreenBannerAdListener.class));
        host.runUntil("a full-screen banner", AnetworkAdvertising::isFullscreenBannerAdReady, 5000);
        AnetworkAdvertising.showFullscreenBannerAd(activity);
        host.runUntil("the interstitial", () -> host.last(AnetworkInterstitialActivity.class) != null, 1000);
        Activity interstitial = host.last(AnetworkInterstitialActivity.class);

        assertTrue(AnetworkAdvertising.isFullscreenBannerAdVisible());
        assertTrue(html(find(interstitial.getWindow().getDecorView(), WebView.class)).contains("anetwork_sdk.onClose()"));
        SdkHost.tap(find(interstitial.getWindow().getDecorView(), WebView.class), "onClose");
        host.runUntil("the close", interstitial::isDestroyed, 1000);
        assertFalse(AnetworkAdvertising.isFullscreenBannerAdVisible());
        assertEquals(List.of("onAnetworkFullscreenBannerLoad", "onAnetworkFullscreenBannerShow",
                "onAnetworkFullscreenBannerClosed"), host.heard);
        host.runUntil("the next full-screen banner", AnetworkAdvertising::isFullscreenBannerAdReady, 30000);
    }

    @Test
    public void aVideoDownloadsPlaysWithProgressAndMuteThenShowsItsEndCardAndCallsTheCompletionUrl() throws Exception {
        AnetworkAdvertising.createVideoAd(activity);
        AnetworkAdvertising.setVideoAdListener(host.listener(AnetworkVideoAdListener.class));
        host.runUntil("a video", AnetworkAdvertising::isVideoAdReady, 30000);
        File file = new File(host.app.getCacheDir(), "anv.mp4");
        assertTrue(new String(Files.readAllBytes(file.toPath())).contains("ftyp"));

        AnetworkAdvertising.showVideoAd(activity);
        host.runUntil("the interstitial", () -> host.last(AnetworkInterstitialActivity.class) != null, 1000);
        View screen = host.last(AnetworkInterstitialActivity.class).getWindow().getDecorView();
        VideoView video = find(screen, VideoView.class);
        ShadowVideoView player = shadowOf(video);
        assertEquals(file.getPath(), player.getVideoPath());
        player.setDuration(8000);
        MediaPlayer media = new MediaPlayer();
        player.getOnPreparedListener().onPrepared(media);
        video.seekTo(3000);
        host.pass(100);
        assertEquals(3000, (int) ReflectionHelpers.getField(find(screen, ProgressView.class).getDrawable(), "progress"));
        ImageButton mute = find(screen, ImageButton.class);
        mute.performClick();
        assertEquals(R.drawable.ic_volume_off_white_24dp, shadowOf(mute.getDrawable()).getCreatedFromResId());
        assertEquals(0f, shadowOf(media).getLeftVolume(), 0f);

        player.getOnCompletionListener().onCompletion(media);
        host.runUntil("the completion call", () -> !requests("GET http://ad.example/complete/").isEmpty(), 30000);
        WebView endCard = find(screen, WebView.class);
        assertEquals(View.VISIBLE, endCard.getVisibility());
        SdkHost.tap(endCard, "onClose");
        host.runUntil("the close", () -> host.last(AnetworkInterstitialActivity.class).isDestroyed(), 1000);
        assertEquals(List.of("onAnetworkVideoAdLoad", "onAnetworkVideoAdShow", "onAnetworkVideoAdComplete",
                "onAnetworkVideoAdClosed"), host.heard);
    }

    @Test
    public void aVideoLeftWhileItLoadsTakesItsDialogAlong() throws Exception {
        AnetworkAdvertising.createVideoAd(activity);
        host.runUntil("a video", AnetworkAdvertising::isVideoAdReady, 30000);
        AnetworkAdvertising.showVideoAd(activity);
        host.runUntil("the interstitial", () -> host.last(AnetworkInterstitialActivity.class) != null, 1000);
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());

        host.last(AnetworkInterstitialActivity.class).finish();
        host.pass(100);
        assertFalse(loading.isShowing());
    }

    /** The video's progress ticker, stopped and started again before its next tick, ticks as one loop. */
    @Test
    public void aTickerStartedAgainRunsOneLoop() {
        final int[] ticks = {0};
        RepeatingTask ticker = new RepeatingTask(new Handler(Looper.getMainLooper())) {
            @Override
            public void onTick() {
                ticks[0]++;
            }
        };
        ticker.start(100);
        ShadowLooper.idleMainLooper();
        ticker.stop();
        ticker.start(100);
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        assertEquals(12, ticks[0]);
    }

    /** A page that fails to load fails its ad once; a failed image or script of the page does not. */
    @Test
    public void aPageErrorFailsTheAdOnceAndASubResourceErrorNot() {
        final List<RemoteLogRecord> failures = new ArrayList<>();
        WebViewController client = new WebViewController(new LoadListener() {
            @Override
            public void onLoaded(Context context) {
            }

            @Override
            public void onFailure(Context context, RemoteLogRecord error) {
                failures.add(error);
            }
        });
        WebResourceError error = new WebResourceError() {
            @Override
            public int getErrorCode() {
                return WebViewClient.ERROR_HOST_LOOKUP;
            }

            @Override
            public CharSequence getDescription() {
                return "no such host";
            }
        };
        for (boolean page : new boolean[]{false, true}) {
            WebResourceRequest request = (WebResourceRequest) Proxy.newProxyInstance(getClass().getClassLoader(),
                    new Class<?>[]{WebResourceRequest.class}, (proxy, method, args) -> method.getName().equals("isForMainFrame")
                            ? page : method.getName().equals("getUrl") ? Uri.parse("http://ad.example/x") : null);
            client.onReceivedError(new WebView(activity), request, error);
        }
        assertEquals(1, failures.size());
        assertEquals(WebViewClient.ERROR_HOST_LOOKUP, failures.get(0).getCode());
    }

    @Test
    public void anErrorRecordIsSentToTheLogUrlTheProvisionAnswerGives() throws Exception {
        provisioned();
        AnetworkAdvertising.showFullscreenBannerAd(activity);
        host.runUntil("the remote log", () -> !requests("POST http://sdk-api.example/log").isEmpty(), 10000);

        JSONObject log = new JSONObject(requests("POST http://sdk-api.example/log").get(0).split(" ", 3)[2]);
        assertEquals("error", log.getJSONObject("log").getString("level"));
        assertTrue(log.getJSONObject("log").getString("message").startsWith("Fullscreen banner ad is not created"));
        assertEquals("app-1", log.getString("app_token"));

        // With logcat on, a USER record reaches the log url as such, whichever order the logcat
        // filter and the remote log sink run in, and the caller's data keeps its type.
        LogData data = new LogData("code", "4711", "type", "user");
        for (int i = 2; i <= 9; i++) {
            AnetworkAdvertising.disableLogcat();
            AnetworkAdvertising.enableLogcat();
            com.norroza.log.Logger.error("ANETWORK_SDK", "a user error", data);
            final int sent = i;
            host.runUntil("a user error", () -> requests("POST http://sdk-api.example/log").size() == sent, 10000);
        }
        assertEquals("user", data.get("type"));
        for (String sent : requests("POST http://sdk-api.example/log").subList(1, 9))
            assertEquals("user", new JSONObject(sent.split(" ", 3)[2]).getJSONObject("log").getString("type"));
    }

    @Test
    public void anErrorAnswerReachesTheListenerAndTheAdAsksAgainAfterItsBackOff() throws Exception {
        provisioned();
        host.service.forgetDevices();
        AnetworkAdvertising.createFullScreenBannerAd(activity, host.listener(AnetworkFullScreenBannerAdListener.class));
        host.runUntil("the error", () -> !host.heard.isEmpty(), 5000);
        long failed = SystemClock.uptimeMillis();
        host.runUntil("a second request", () -> requests("POST http://ad.example/api/sdk").size() == 2, 30000);

        assertEquals("onAnetworkFullscreenBannerError 2001", host.heard.get(0));
        // The error is reported with the code and type the remote log reads.
        JSONObject log = new JSONObject(requests("POST http://sdk-api.example/log").get(0).split(" ", 3)[2]).getJSONObject("log");
        assertEquals(2001, log.getInt("code"));
        assertEquals("user", log.getString("type"));
        assertTrue(SystemClock.uptimeMillis() - failed >= 11000);
        assertFalse(AnetworkAdvertising.isFullscreenBannerAdReady());
    }

    @Test
    public void setEnableFalseStopsTheAdsAndIsEnableFollows() throws Exception {
        assertTrue(AnetworkAdvertising.isEnable());
        AnetworkAdvertising.createFullScreenBannerAd(activity);
        host.runUntil("a full-screen banner", AnetworkAdvertising::isFullscreenBannerAdReady, 5000);

        AnetworkAdvertising.setEnable(activity, false);
        host.pass(1000);
        AnetworkAdvertising.showFullscreenBannerAd(activity);
        int asked = requests("POST http://ad.example/api/sdk").size();
        host.pass(120000);

        assertFalse(AnetworkAdvertising.isEnable());
        assertNull(host.last(AnetworkInterstitialActivity.class));
        assertEquals(asked, requests("POST http://ad.example/api/sdk").size());
        AnetworkAdvertising.setEnable(activity, true);
        assertTrue(AnetworkAdvertising.isEnable());
    }

    @Test
    public void logcatShowsTheSdksMessagesOnlyWhileEnabled() throws Exception {
        AnetworkAdvertising.createVideoAd(activity);
        AnetworkAdvertising.disableLogcat();
        ShadowLog.clear();
        AnetworkAdvertising.showVideoAd(activity);
        assertTrue(ShadowLog.getLogsForTag("ANETWORK_SDK").isEmpty());

        AnetworkAdvertising.enableLogcat();
        AnetworkAdvertising.showVideoAd(activity);
        com.norroza.log.Logger.warning("ANETWORK_SDK", "not for logcat", new LogData("key", "value"));
        assertEquals(1, ShadowLog.getLogsForTag("ANETWORK_SDK").size());
        assertTrue(ShadowLog.getLogsForTag("ANETWORK_SDK").get(0).msg.startsWith("Video ad is not ready yet."));
    }

    @Test
    public void destroyEndsTheAdsTheirJobsAndTheSdk() throws Exception {
        AnetworkAdvertising.createFullScreenBannerAd(activity, host.listener(AnetworkFullScreenBannerAdListener.class));
        AnetworkAdvertising.createVideoAd(activity, host.listener(AnetworkVideoAdListener.class));
        AnetworkAdvertising.destroy(host.app);
        int asked = host.service.requests().size();
        host.pass(120000);

        assertFalse(AnetworkAdvertising.isInitialized());
        assertEquals(List.of("onAnetworkFullscreenBannerDestroy", "onAnetworkVideoAdDestroy"), host.heard);
        assertEquals(asked, host.service.requests().size());
    }
}
