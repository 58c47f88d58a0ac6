/*
 * Runs one banner ad inside an AnetworkBannerView. It schedules fetch jobs, takes their results as
 * broadcasts addressed to its own action, renders the returned HTML in a WebView, and swaps that
 * WebView into the view. load sizes the view and schedules the first fetch. The result arrives in
 * onReceive, and applyAdResult builds a pending WebView whose WebViewController is given this
 * object as its LoadListener. onLoaded then promotes that WebView, attaches it and calls show,
 * which schedules the next refresh. Failures go through handleError, which retries with backoff
 * and hides the banner, and the initialized, loaded and shown flags from BaseBannerAd gate each
 * step.
 */
package com.norroza.android.sdk.advertising.controller.banner;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.FrameLayout;

import com.norroza.android.sdk.advertising.AdControllerAction;
import com.norroza.android.sdk.advertising.ad.AdType;
import com.norroza.android.sdk.advertising.ad.impl.AdBase;
import com.norroza.android.sdk.advertising.ad.listener.AnetworkBannerAdListener;
import com.norroza.android.sdk.advertising.view.listener.LoadListener;
import com.norroza.android.sdk.advertising.view.controller.WebViewController;
import com.norroza.android.sdk.advertising.model.SampleSetting;
import com.norroza.android.sdk.advertising.model.request.AdRequest;
import com.norroza.android.sdk.advertising.parcel.HtmlAdEntity;
import com.norroza.android.sdk.advertising.view.AnetworkBannerView;
import com.norroza.android.sdk.advertising.view.web.AdWebView;
import com.norroza.android.sdk.advertising.view.webbrowser.AnetworkWebBrowserActivity;
import com.norroza.android.sdk.utility.AnetworkException;
import com.norroza.android.sdk.utility.ProvisionAction;
import com.norroza.android.sdk.utility.config.AdApiConfig;
import com.norroza.android.sdk.utility.model.AppInfo;
import com.norroza.android.sdk.utility.model.RemoteLogRecord;
import com.norroza.android.sdk.utility.util.ErrorReporter;
import com.norroza.android.sdk.utility.util.error.ErrorCode;
import com.norroza.android.sdk.utility.util.common.BrowserLauncher;
import com.norroza.android.sdk.utility.util.common.IntentBuilder;
import com.norroza.android.sdk.utility.util.common.PreferenceStore;
import com.norroza.android.sdk.utility.util.common.SdkBootstrap;
import com.norroza.log.Logger;
import com.soldenia.yajm.JobRequest;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public final class BannerAd extends BaseBannerAd implements LoadListener {
    private AnetworkBannerView bannerView;
    /**
     * webView is the page currently attached to bannerView. pendingWebView holds the next ad while
     * its HTML loads, and onLoaded moves it into webView.
     */
    private AdWebView webView;
    private BannerTouchListener touchListener;
    private AnetworkBannerAdListener adListener;
    private AdApiConfig config;

    private AdWebView pendingWebView;
    private boolean attachPending = false;

    /**
     * Resolved from the ad size against the context in load, and used as the layout params when
     * the WebView is attached.
     */
    private int width;
    private int height;

    private WebViewController webClient;

    private HtmlAdEntity adContent;
    private AdRequest adSampler;

    /**
     * The listener and the view are cast from the entity and target, so a listener that is not an
     * AnetworkBannerAdListener, or a target that is not an AnetworkBannerView, throws
     * ClassCastException here.
     */
    public BannerAd(View target, AdBase adEntity, AdApiConfig config, AdRequest adSampler) {
        super(adEntity, adSampler);
        this.config = config;
        this.adSampler = adSampler;
        this.adListener = (AnetworkBannerAdListener) adEntity.getListener();
        this.bannerView = (AnetworkBannerView) target;
    }


    /**
     * Reads the banner config that AdvertisingController stores under "bce". When none is stored,
     * the default is saved first so the next create finds it. A JSON failure while saving is
     * rethrown as AnetworkException with JSON_ERROR.
     */
    public static BannerAd create(Context context, View target, AdBase adEntity, String placementId, SampleSetting sampleSetting) {

        PreferenceStore store = new PreferenceStore(context, "com.norroza.android.sdk.utility.S_P_N_A");
        AdApiConfig config;
        String configJson = store.getString("bce");


        if (configJson == null || configJson.isEmpty()) {
            config = AdApiConfig.createDefault();
            try {
                store.put("bce", config);
            } catch (JSONException jse) {
                throw new AnetworkException(ErrorCode.JSON_ERROR);
            }
        } else {
            config = AdApiConfig.fromJsonString(configJson);
        }

        // The sample flag is fixed into the request here; isSampling reads it later to choose
        // between the sample refresh time and the normal one.
        AdRequest adSampler = AdRequest.create(context, placementId, sampleSetting.getSample(), AdType.BANNER);

        return new BannerAd(target, adEntity, config, adSampler);
    }

    /**
     * Returns without scheduling while the config is disabled. Otherwise it builds a job tagged
     * "fat" whose extras carry this controller's action under "i_f_i", the ad size code, the
     * config URL and the request. delay and window become the job's start and end values. Each
     * call overwrites jobId, so cancelJobs reaches only the latest job.
     */
    private void requestAd(Context context, long delay, long window) {
        if (!config.isEnabled()) {
            Logger.debug("ANETWORK_SDK", getClass().getSimpleName() + " is disabled");
            return;
        }

        JSONObject extras = new JSONObject();

        try {
            extras.put("i_f_i", action);
            extras.put("ad_size", adEntity.getAdSize().getCode());
            extras.put("url", config.getUrl().toJsonObject());
            extras.put("arek", adSampler.toJsonObject());
        } catch (JSONException e) {
            // A JSON failure is rethrown unchecked, so any caller of requestAd (load, show,
            // onLoaded, handleCommand, handleError) can throw from here.
            throw new RuntimeException("cant make extras for fetch ad");
        }


        jobId = new JobRequest.Builder(context, "fat")
                .setExtras(extras)
                .setStartMs(delay)
                .setEndMs(window)
                .setPersisted(false)
                .setExact(true)
                .build()
                .schedule();

    }

    @SuppressLint({"JavascriptInterface", "AddJavascriptInterface"})
    private void applyAdResult(final Context context, final Object data) {
        if (data instanceof HtmlAdEntity) {
            this.adContent = (HtmlAdEntity) data;
            try {
                if (this.webClient != null) {
                    this.webClient.setListener(null);
                }
                this.webClient = new WebViewController(this);
                if (pendingWebView != null)
                    pendingWebView.destroy();
                pendingWebView = new AdWebView(context, null);
                pendingWebView.setWebViewClient(webClient);
                pendingWebView.addJavascriptInterface((new Object() {
                    @JavascriptInterface
                    public void onClick(String url, String trafficType, String adReportingLabel) {
                        Logger.debug("ANETWORK_SDK", getClass().getSimpleName() + " clicked");
                        AppInfo appInfo = AppInfo.fromContext(context, adEntity.getPlacementId());

                        BrowserLauncher.openUrl(context, url, appInfo.toMap());
                        if (adListener != null) {
                            adListener.onAnetworkBannerAdClick(bannerView);
                        }
                    }

                    // Exposed to the page but has no effect.
                    @JavascriptInterface
                    public void onClose() {
                    }

                    @JavascriptInterface
                    public void onRefresh() {
                    }

                    @JavascriptInterface
                    public void onClickAdButton(String website) {
                        Bundle bundle = new Bundle();
                        bundle.putString("data", website);

                        context.startActivity(new IntentBuilder(context, bundle,
                                AnetworkWebBrowserActivity.class).build());
                        if (adListener != null) {

                            adListener.onAnetworkBannerAdClick(bannerView);
                        }
                        Logger.debug("ANETWORK_SDK", getClass().getSimpleName() + "with onClickAdButton");


                    }

                }), "anetwork_sdk");

                pendingWebView.loadData(adContent.getHtml(),
                        "text/html; charset=utf-8", "UTF-8");
                // The counter is reset once the HTML is handed to the WebView, so the backoff
                // starts over after the next failure.
                retryCount = 0;
            } catch (Exception e) {
                handleError(context, new RemoteLogRecord(ErrorCode.INVALID_URL, "BannerAd"));
            }
        } else if (data instanceof RemoteLogRecord) {
            this.adContent = null;
            handleError(context, (RemoteLogRecord) data);
        } else {
            handleError(context, new RemoteLogRecord(ErrorCode.INVALID_AD_ENTITY, "BannerAd"));
        }

    }

    /**
     * Provisioning replaces the config. A disabled config hides the banner, and an enabled one
     * schedules a fetch with start 1000 and an end at the sample or normal refresh time.
     * UPDATE_SAMPLE only changes the request's sample flag, which switches later refresh times
     * through isSampling.
     */
    private void handleCommand(Context context, Object cmd, Object data) {
        if (cmd != null) {
            if (cmd instanceof ProvisionAction) {
                ProvisionAction provisionAction = (ProvisionAction) cmd;
                if (provisionAction
                        .equals(ProvisionAction.PROVISION_BANNER_CONTROLLER)) {
                    config = (AdApiConfig) data;
                    Logger.debug("ANETWORK_SDK", getClass().getSimpleName() + " has been provisioned");
                    if (!config.isEnabled()) {
                        hide(context);
                    } else {
                        requestAd(context, 1000L, isSampling() ? config.getSampleRefreshTime() : config.getRefreshTime());
                    }
                }
            } else if (cmd instanceof AdControllerAction) {
                AdControllerAction controllerAction = (AdControllerAction) cmd;
                if (controllerAction.equals(AdControllerAction.UPDATE_SAMPLE)) {
                    SampleSetting sampleSetting = (SampleSetting) data;
                    adSampler.setSample(sampleSetting.getSample());
                }
            }
        } else {
            Logger.debug("ANETWORK_SDK", getClass().getSimpleName() + "cmd is null");
        }


    }

    @Override
    public void load(final Context context, int refreshPeriod) {
        if (context != null) {
            if (!initialized) {

                super.load(context, refreshPeriod);


                // This cast targets the ad-layer BannerAd class, not this controller, so the
                // entity must be of that type or the cast throws.
                final com.norroza.android.sdk.advertising.ad.impl.BannerAd bannerAd = (com.norroza.android.sdk.advertising.ad.impl.BannerAd) adEntity;

                width = bannerAd.getAdSize().getWidth(context);
                height = bannerAd.getAdSize().getHeight(context);

                if (bannerView != null) {
                    bannerView.setMinimumWidth(width);
                    bannerView.setMinimumHeight(height);

                    requestAd(context, 1000L, isSampling() ? config.getSampleRefreshTime() : config.getRefreshTime());

                    initialized = true;

                } else {
                    com.norroza.android.sdk.utility.util.Logger.debug("Banner - Can't initiate BannerAd, can't find AnetworkView");
                }
            } else {
                Logger.warning("ANETWORK_SDK", getClass().getSimpleName() + " has already loaded");
            }
        } else {
            Logger.error("ANETWORK_SDK", getClass().getSimpleName() + " - load - Context is null");
        }
    }

    @Override
    public void onFailure(final Context context, final RemoteLogRecord remoteLogRecord) {
        handleError(context, remoteLogRecord);
    }

    public void setAdListener(AnetworkBannerAdListener adListener) {
        this.adListener = adListener;
    }

    @Override
    public void show(final Context context) {
        SdkBootstrap.ensureInitialized();
        if (!initialized) {
            com.norroza.android.sdk.utility.util.Logger.warning("Banner ad is not loaded, first load ad");
            return;
        }


        if (loaded && config.isEnabled() && !shown) {


            this.bannerView.post(new Runnable() {
                @Override
                public void run() {
                    if (bannerView != null && webView != null) {
                        bannerView.setVisibility(View.VISIBLE);
                        webView.setVisibility(View.VISIBLE);
                    }
                }
            });
            requestAd(context, isSampling() ? config.getSampleRefreshTime() : config.getRefreshTime(), isSampling() ? config.getSampleRefreshTime() : config.getRefreshTime());

            shown = true;
            if (adListener != null) {
                adListener.onAnetworkBannerAdShow(bannerView);
            }
            Logger.debug("ANETWORK_SDK", getClass().getSimpleName() + " with id showed");
        }
    }

    /**
     * Marks the ad unloaded, then retries with the delay from getRetryDelay. retryCount is
     * compared before it is incremented, so counts 0 through 9 each schedule a retry, and at 10
     * the failure is only logged. The banner is then hidden and the error reported, and the
     * listener hears of it only when Logger.shouldReport accepts the record.
     */
    public void handleError(Context context, RemoteLogRecord remoteLogRecord) {
        loaded = false;

        long backoff = getRetryDelay(retryCount);
        if (retryCount++ < 10) {
            requestAd(context, backoff, backoff);
        } else {
            Logger.debug("ANETWORK_SDK", getClass().getSimpleName() + " - reached retry limit: " + backoff);
        }
        hide(context);
        ErrorReporter.report("ANETWORK_SDK", "banner", null, remoteLogRecord);
        if (adListener != null) {
            if (com.norroza.android.sdk.utility.util.Logger.shouldReport(remoteLogRecord)) {
                adListener.onAnetworkBannerAdError(bannerView, remoteLogRecord.getCode(), remoteLogRecord.getMessage());
            }
        }
    }

    @Override
    public void hide(Context context) {
        if (!initialized) {
            com.norroza.android.sdk.utility.util.Logger.warning(ErrorCode.AD_IS_NOT_LOADED.getMessage());
            return;
        }
        if (shown) {

            // handleError clears loaded before it calls hide, so a hide caused by a failure
            // destroys the current WebView. A hide while loaded instead cancels the scheduled job
            // and keeps the view for a later show.
            if (loaded) {
                cancelJobs(context);
            } else {
                if (webView != null) {
                    webView.destroy();
                    webView = null;
                }
            }

            this.bannerView.post(new Runnable() {
                @Override
                public void run() {
                    bannerView.setVisibility(View.GONE);
                }
            });
            shown = false;
            if (adListener != null) {
                adListener.onAnetworkBannerAdHide(bannerView);
            }
            Logger.debug("ANETWORK_SDK", getClass().getSimpleName() + " hided");
        }
    }

    @Override
    public void unregister(Context context) {
        // This value must be read before super.unregister resets initialized to false.
        boolean wasInitialized = initialized;
        super.unregister(context);
        // bannerView.destroy() calls back here: the teardown runs once, for a loaded banner.
        if (!wasInitialized)
            return;
        bannerView.destroy();

        // The touch listener and web client lose their listeners before being dropped, so neither
        // keeps a reference back to this controller.
        if (touchListener != null) {
            touchListener.setListener(null);
            touchListener = null;
        }
        if (webClient != null) {
            webClient.clearListener();
            webClient = null;
        }

        if (webView != null) {

            // removeJavascriptInterface exists only from API 11 (Honeycomb), so older devices skip
            // it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                webView.removeJavascriptInterface("anetwork_sdk");
            }

            webView.setWebViewClient(null);


            webView.destroy();
            webView = null;
        }

        if (pendingWebView != null) {
            pendingWebView.setWebViewClient(null);
            pendingWebView.destroy();
            pendingWebView = null;
        }
        // The destroy callback fires once, and the listener is then cleared so no later callback
        // reaches it.
        if (adListener != null) {
            adListener.onAnetworkBannerAdDestroy(bannerView);
            adListener = null;
        }

        AdControllerAction.removeBannerController(context, action);


        Logger.debug("ANETWORK_SDK", getClass().getSimpleName() + " with id " + action + " destroyed");
    }


    @Override
    public void onLoaded(Context context) {
        Logger.debug("ANETWORK_SDK", getClass().getSimpleName() + " loaded");
        if (!attachPending) {
            if (webView != null) {

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    webView.removeJavascriptInterface("anetwork_sdk");
                }

                webView.setWebViewClient(null);
                webView.destroy();
                webView = null;

            }
            if (pendingWebView != null) {
                webView = pendingWebView;
                pendingWebView = null;
            }

            bannerView.post(new Runnable() {
                @Override
                public void run() {

                    if (webView != null) {
                        bannerView.addView(webView, new FrameLayout.LayoutParams(width, height));
                        webView.setVisibility(View.VISIBLE);
                    } else {
                        Logger.error("ANETWORK_SDK", "webView is null, when trying to attach in " + getClass().getSimpleName());
                    }

                }
            });
        } else {
            attachPending = false;
        }
        loaded = true;

        if (shown) {
            requestAd(context, isSampling() ? config.getSampleRefreshTime() : config.getRefreshTime(), isSampling() ? config.getSampleRefreshTime() : config.getRefreshTime());
        }
        if (adListener != null) {
            adListener.onAnetworkBannerAdLoad(bannerView);
        }
        show(context);

    }


    @Override
    public void onReceive(Context context, Intent intent) {

        if (intent.getAction().equals(action)) {
            Serializable cmd = intent.getSerializableExtra("k_c_c");
            Parcelable data = intent.getParcelableExtra("data");


            if (cmd != null) {
                handleCommand(context, cmd, data);
            } else {

                if (data != null) {
                    applyAdResult(context, data);
                } else {
                    handleError(context, new RemoteLogRecord(ErrorCode.UNKNOWN_ERROR, "BannerAd"));
                }
            }
        } else {
            super.onReceive(context, intent);
        }
    }
}
