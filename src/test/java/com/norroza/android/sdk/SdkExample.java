package com.norroza.android.sdk;

import static com.norroza.android.sdk.SdkHost.find;
import static com.norroza.android.sdk.SdkHost.html;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.media.MediaPlayer;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.VideoView;

import com.norroza.android.sdk.advertising.AnetworkAdvertising;
import com.norroza.android.sdk.advertising.ad.listener.AnetworkBannerAdListener;
import com.norroza.android.sdk.advertising.ad.listener.AnetworkFullScreenBannerAdListener;
import com.norroza.android.sdk.advertising.ad.listener.AnetworkVideoAdListener;
import com.norroza.android.sdk.advertising.view.AnetworkBannerView;
import com.norroza.android.sdk.advertising.view.activity.AnetworkInterstitialActivity;
import com.norroza.android.sdk.advertising.view.progress.widget.ProgressView;
import com.norroza.android.sdk.advertising.view.webbrowser.AnetworkWebBrowserActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.util.ReflectionHelpers;

/**
 * The README's example of the ad SDK, run under Robolectric against the ad service stand-in; not a
 * test: surefire leaves it out unless it is named with -Dtest. Prints what each step got back.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SdkHost.LoadingWebView.class)
public class SdkExample {
    private SdkHost host;

    private void print(String step, Object got) {
        System.out.println(step + ": " + got + (host.heard.isEmpty() ? "" : "  (listener heard " + host.heard + ")"));
        host.heard.clear();
    }

    private String requests(String prefix) {
        return host.service.requests().stream().filter(r -> r.startsWith(prefix))
                .map(r -> r.split(" ")[1]).reduce((a, b) -> b).orElse("none");
    }

    @Test
    public void run() throws Exception {
        host = new SdkHost();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        AnetworkAdvertising.initialize(activity, "app-1");
        host.runUntil("the device token", () -> host.app.getSharedPreferences("com.norroza.android.sdk.utility.S_P_N_A", 0)
                .getString("S_P_D_T", null) != null, 10000);
        print("initialize", "initialized " + AnetworkAdvertising.isInitialized() + ", device token "
                + host.app.getSharedPreferences("com.norroza.android.sdk.utility.S_P_N_A", 0).getString("S_P_D_T", null));

        AnetworkBannerView banner = new AnetworkBannerView(activity);
        banner.setListener(host.listener(AnetworkBannerAdListener.class));
        activity.setContentView(banner);
        host.runUntil("a banner", () -> find(banner, WebView.class) != null, 5000);
        String first = html(find(banner, WebView.class));
        print("banner", first);
        host.runUntil("a refresh", () -> !first.equals(html(find(banner, WebView.class))), 30000);
        print("banner refreshed", html(find(banner, WebView.class)));
        SdkHost.tap(find(banner, WebView.class), "onClick");
        host.runUntil("the browser", () -> host.last(AnetworkWebBrowserActivity.class) != null, 1000);
        WebView page = find(host.last(AnetworkWebBrowserActivity.class).getWindow().getDecorView(), WebView.class);
        print("banner clicked, browser opened", shadowOf(page).getLastLoadedUrl() + " " + shadowOf(page).getLastAdditionalHttpHeaders());

        AnetworkAdvertising.createFullScreenBannerAd(activity, host.listener(AnetworkFullScreenBannerAdListener.class));
        host.runUntil("a full-screen banner", AnetworkAdvertising::isFullscreenBannerAdReady, 30000);
        print("full-screen banner ready", AnetworkAdvertising.isFullscreenBannerAdReady());
        AnetworkAdvertising.showFullscreenBannerAd(activity);
        host.runUntil("the interstitial", () -> host.last(AnetworkInterstitialActivity.class) != null, 1000);
        Activity interstitial = host.last(AnetworkInterstitialActivity.class);
        print("full-screen banner shown", html(find(interstitial.getWindow().getDecorView(), WebView.class)));
        SdkHost.tap(find(interstitial.getWindow().getDecorView(), WebView.class), "onClose");
        host.runUntil("the close", interstitial::isDestroyed, 1000);
        print("full-screen banner closed", "visible " + AnetworkAdvertising.isFullscreenBannerAdVisible());

        AnetworkAdvertising.createVideoAd(activity, host.listener(AnetworkVideoAdListener.class));
        host.runUntil("a video", AnetworkAdvertising::isVideoAdReady, 30000);
        print("video ready", "downloaded " + requests("GET http://ad.example/video/"));
        AnetworkAdvertising.showVideoAd(activity);
        host.runUntil("the interstitial", () -> host.last(AnetworkInterstitialActivity.class) != interstitial, 1000);
        View screen = host.last(AnetworkInterstitialActivity.class).getWindow().getDecorView();
        ShadowVideoView player = shadowOf(find(screen, VideoView.class));
        player.setDuration(8000);
        MediaPlayer media = new MediaPlayer();
        player.getOnPreparedListener().onPrepared(media);
        find(screen, VideoView.class).seekTo(3000);
        host.pass(100);
        find(screen, ImageButton.class).performClick();
        print("video playing", player.getVideoPath() + ", progress " + ReflectionHelpers.getField(
                find(screen, ProgressView.class).getDrawable(), "progress") + " of 8000 ms, muted " + (shadowOf(media).getLeftVolume() == 0));
        player.getOnCompletionListener().onCompletion(media);
        host.runUntil("the completion call", () -> !requests("GET http://ad.example/complete/").equals("none"), 30000);
        print("video complete", "end card " + html(find(screen, WebView.class)) + ", called " + requests("GET http://ad.example/complete/"));
        SdkHost.tap(find(screen, WebView.class), "onClose");
        host.runUntil("the close", () -> host.last(AnetworkInterstitialActivity.class).isDestroyed(), 1000);
        print("video closed", "visible " + AnetworkAdvertising.isVideoAdVisible());

        AnetworkAdvertising.destroy(activity);
        host.pass(1000);
        print("destroy", "initialized " + AnetworkAdvertising.isInitialized());
        host.service.stop();
    }
}
