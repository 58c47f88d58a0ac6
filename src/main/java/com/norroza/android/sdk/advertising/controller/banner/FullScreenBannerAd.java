/*
 * Manages one full-screen banner ad that is shown through an interstitial activity: it schedules
 * background fetch jobs, takes their results from broadcast intents, loads the returned HTML into
 * a single WebView and, once that page has loaded, lets the host launch the ad activity. load()
 * must run first; it builds the WebView with its JavaScript bridge and schedules the first job.
 * onReceive() routes provisioning and sample commands to handleCommand() and fetched entities to
 * handleAdEntity(), while onLoaded(), show(), onStart() and onPause() move the ad through its
 * loaded, shown and attached stages. The flags shown, loaded and isDisplayed, plus retryCount, are
 * shared by these paths, and showAfterProvision() resets them whenever a new request is scheduled.
 */
package com.norroza.android.sdk.advertising.controller.banner;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.norroza.android.sdk.advertising.AdControllerAction;
import com.norroza.android.sdk.advertising.ad.AdType;
import com.norroza.android.sdk.advertising.ad.impl.AdBase;
import com.norroza.android.sdk.advertising.ad.impl.AdCategory;
import com.norroza.android.sdk.advertising.ad.impl.FullBannerAd;
import com.norroza.android.sdk.advertising.ad.listener.AnetworkFullScreenBannerAdListener;
import com.norroza.android.sdk.advertising.view.listener.LoadListener;
import com.norroza.android.sdk.advertising.view.controller.WebViewController;
import com.norroza.android.sdk.advertising.model.SampleSetting;
import com.norroza.android.sdk.advertising.parcel.HtmlAdEntity;
import com.norroza.android.sdk.advertising.model.request.AdRequest;
import com.norroza.android.sdk.advertising.util.ViewUtils;
import com.norroza.android.sdk.advertising.view.AdContainerView;
import com.norroza.android.sdk.advertising.view.activity.AnetworkInterstitialActivity;
import com.norroza.android.sdk.advertising.view.web.AdWebView;
import com.norroza.android.sdk.advertising.view.webbrowser.AnetworkWebBrowserActivity;
import com.norroza.android.sdk.utility.AnetworkException;
import com.norroza.android.sdk.utility.ProvisionAction;
import com.norroza.android.sdk.utility.model.AppInfo;
import com.norroza.android.sdk.utility.model.RemoteLogRecord;
import com.norroza.android.sdk.utility.config.AdServiceConfig;
import com.norroza.android.sdk.utility.util.ErrorReporter;
import com.norroza.android.sdk.utility.util.Logger;
import com.norroza.android.sdk.utility.util.common.BrowserLauncher;
import com.norroza.android.sdk.utility.util.common.ClientMetadata;
import com.norroza.android.sdk.utility.util.common.IntentBuilder;
import com.norroza.android.sdk.utility.util.common.PreferenceStore;
import com.norroza.android.sdk.utility.util.common.SdkBootstrap;
import com.norroza.android.sdk.utility.util.error.ErrorCode;
import com.soldenia.yajm.JobRequest;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class will managed the Full screen banner ad specific handling
 */
public final class FullScreenBannerAd extends BundleBannerAd implements LoadListener {
    /**
     * Set true by showAfterProvision() and false again when an HTML entity arrives, so onLoaded()
     * ignores every page load in between and marks the ad loaded only for fetched ad HTML.
     */
    private boolean isDisplayed = false;

    /**
     * Current service config; it gates scheduling and showing, and supplies the refresh times and
     * the request URL. handleCommand() can replace it when provisioning arrives.
     */
    private AdServiceConfig adConfig;

    /**
     * Created once in load() and reused for every ad until unregister() destroys it and sets it to
     * null.
     */
    private AdWebView webView;

    private BannerTouchListener touchListener;

    private Context appContext;

    private AnetworkFullScreenBannerAdListener listener;

    /**
     * Filled in load() from the ad size for the given context; onStart() uses this and adHeight to
     * size the centred container and the WebView.
     */
    private int adWidth;

    private int adHeight;

    /**
     * The listener taken from adBase must be an AnetworkFullScreenBannerAdListener or null, or the
     * cast throws ClassCastException; setListener() can replace it later.
     */
    public FullScreenBannerAd(AdBase adBase, AdServiceConfig config, AdRequest sampler, Context context) {
        super(adBase, sampler);

        this.adConfig = config;

        this.appContext = context;

        this.sampler = sampler;

        this.listener = (AnetworkFullScreenBannerAdListener) adBase.getListener();
    }

    /**
     * Reads the cached service config stored as a JSON string under "fbce". When that string is
     * missing or empty, it creates a default config and saves it, so later calls read it back; a
     * JSON failure while saving is rethrown as an AnetworkException with JSON_ERROR.
     */
    public static FullScreenBannerAd create(Context context, AdBase adBase, String placementId, SampleSetting sampleSetting) {
        AdRequest sampler = AdRequest.create(context, placementId, sampleSetting.getSample(), AdType.BANNER);

        PreferenceStore preferenceStore = new PreferenceStore(context, "com.norroza.android.sdk.utility.S_P_N_A");

        String adConfigString = preferenceStore.getString("fbce");
        AdServiceConfig config;
        if (adConfigString == null || adConfigString.isEmpty()) {
            config = AdServiceConfig.createDefault();

            try {
                preferenceStore.put("fbce", config);
            } catch (JSONException e) {
                throw new AnetworkException(ErrorCode.JSON_ERROR);
            }
        } else {
            config = AdServiceConfig.fromJsonString(adConfigString);
        }

        return new FullScreenBannerAd(adBase, config, sampler, context);
    }

    /**
     * Does nothing but log while the config is disabled. The job extras carry the broadcast
     * action, ad size code, config URL and the serialized request, with the sample refreshed from
     * ClientMetadata just before serializing. A JSONException is only printed, so the job is still
     * scheduled with whatever extras were put.
     */
    private void scheduleRequest(long startDelay, long refreshTime) {
        if (!adConfig.isEnabled()) {
            Logger.warning("FULL_SCREEN_BANNER_AD is disabled");

            return;
        }

        JSONObject extras = new JSONObject();
        try {
            extras.put("i_f_i", action);
            extras.put("ad_size", adEntity.getAdSize().getCode());
            extras.put("url", adConfig.getUrl().toJsonObject());
            sampler.setSample(ClientMetadata.getInstance(appContext).getSample());
            extras.put("arek", sampler.toJsonObject());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The returned job id is kept in jobId; startDelay and refreshTime are passed unchanged as
        // the job's start and end in milliseconds.
        jobId = new JobRequest.Builder(appContext, "fat")
                .setExtras(extras)
                .setStartMs(startDelay)
                .setEndMs(refreshTime)
                .build()
                .schedule();
    }

    /**
     * An HTML entity clears isDisplayed before loading, so the onLoaded() that follows can mark
     * the ad ready. It also resets retryCount, so later failures start again from the first retry
     * delay.
     */
    private void handleAdEntity(Context context, Object entity) {
        if (entity instanceof HtmlAdEntity) {
            isDisplayed = false;

            HtmlAdEntity htmlAdEntity = (HtmlAdEntity) entity;

            webView.loadData(htmlAdEntity.getHtml(), "text/html; charset=utf-8", "UTF-8");

            retryCount = 0;
        } else if (entity instanceof RemoteLogRecord) {
            handleError(context, (RemoteLogRecord) entity);
        } else { // Unknown error
            handleError(context, new RemoteLogRecord(ErrorCode.INVALID_AD_ENTITY, "FullScreenBannerAd"));
        }
    }

    /**
     * Only two commands act; other provisioning or controller actions are ignored. Provisioning
     * swaps in the config from the entity and either cancels jobs, when that config is disabled,
     * or restarts the cycle with the refresh time as both delay and period. A sample update
     * restarts after 1000 ms.
     */
    private void handleCommand(Context context, Object command, Object entity) {
        if (command != null) {
            if (command instanceof ProvisionAction) {
                ProvisionAction action = (ProvisionAction) command;

                if (action.equals(ProvisionAction.PROVISION_FULL_BANNER_CONTROLLER)) {
                    adConfig = (AdServiceConfig) entity;

                    com.norroza.log.Logger.debug("ANETWORK_SDK", this.getClass().getSimpleName() + ", has been provisioned");

                    if (!adConfig.isEnabled()) {
                        cancelJobs(context);
                    } else {
                        // Sampling selects the sample refresh time; otherwise the normal refresh
                        // time is used.
                        long refreshTime = isSampling() ? adConfig.getSampleRefreshTime() : adConfig.getRefreshTime();

                        showAfterProvision(refreshTime, refreshTime);
                    }
                }
            } else if (command instanceof AdControllerAction) {
                AdControllerAction controllerAction = (AdControllerAction) command;

                if (controllerAction.equals(AdControllerAction.UPDATE_SAMPLE)) {
                    SampleSetting sampleSetting = (SampleSetting) entity;

                    sampler.setSample(sampleSetting.getSample());

                    showAfterProvision(1000L, 1000L); // start immediately
                }
            }
        } else {
            com.norroza.log.Logger.debug("ANETWORK_SDK", this.getClass().getSimpleName() + ", command is null");
        }
    }

    /**
     * Detaches the WebView, clears shown and loaded, and schedules the next request before
     * resetting the content. The flags are cleared even when scheduleRequest() returns early
     * because the config is disabled.
     */
    private void showAfterProvision(long startDelay, long refreshTime) {
        ViewUtils.removeFromParent(webView);

        shown = false;

        loaded = false;

        scheduleRequest(startDelay, refreshTime);

        webView.resetContent();

        isDisplayed = true;
    }

    /**
     * Acts only on the first call; later calls just log. super.load() must run first, because the
     * cast below needs adEntity to be a FullBannerAd.
     */
    @Override
    @SuppressLint("AddJavascriptInterface")
    public void load(final Context context, int refreshPeriod) {
        if (!this.initialized) {
            super.load(context, refreshPeriod); // init

            FullBannerAd fullBannerAd = (FullBannerAd) adEntity;

            adWidth = fullBannerAd.getAdSize().getWidth(context);

            adHeight = fullBannerAd.getAdSize().getHeight(context);

            // Configure webView
            this.webView = new AdWebView(context.getApplicationContext(), null);

            this.webView.setWebViewClient(new WebViewController(FullScreenBannerAd.this));

            // The methods of this object are exposed to the ad page under the name "anetwork_sdk".
            // A click opens the URL with the app info map, clears shown so the ad can be shown
            // again, and pauses the host callback.
            Object proxyObject = new Object() {
                @android.webkit.JavascriptInterface
                public void onRefresh() {
                    // Do nothing
                }

                @android.webkit.JavascriptInterface
                public void onClick(String url, String trafficType, String adReportingLabel) {
                    com.norroza.log.Logger.debug("ANETWORK_SDK", this.getClass().getSimpleName() + " clicked");

                    BrowserLauncher.openUrl(context, url, AppInfo.fromContext(context, adEntity.getPlacementId()).toMap());

                    shown = false;

                    callback.pause();

                    if (listener != null) {
                        listener.onAnetworkFullscreenBannerClick();
                    }
                }

                @android.webkit.JavascriptInterface
                public void onClose() {
                    callback.pause();

                    if (listener != null) {
                        listener.onAnetworkFullscreenBannerClosed();
                    }
                }

                @android.webkit.JavascriptInterface
                public void onClickAdButton(String source) {
                    com.norroza.log.Logger.debug("ANETWORK_SDK", this.getClass().getSimpleName() + " anetwork logo clicked");

                    // The page-supplied source travels under "data" to the in-app browser
                    // activity.
                    Bundle extras = new Bundle();

                    extras.putString("data", source);

                    callback.pause();

                    context.startActivity(
                            new IntentBuilder(context, extras, AnetworkWebBrowserActivity.class).build()
                    );
                }
            };

            webView.addJavascriptInterface(proxyObject, "anetwork_sdk");

            long refreshTime = isSampling() ? adConfig.getSampleRefreshTime() : adConfig.getRefreshTime();

            // The first request starts after 1000 ms; later ones follow the chosen refresh time.
            scheduleRequest(1000L, refreshTime);

            initialized = true;
        } else {
            Logger.warning("The fullscreen banner ad has already loaded");
        }
    }

    @Override
    public void onFailure(Context context, RemoteLogRecord errorRecord) {
        handleError(context, errorRecord);
    }

    /**
     * Each check logs a warning and returns without launching, in this order: not initialized,
     * already shown, not loaded, config disabled, context not an Activity. Only when all pass does
     * it start the interstitial activity, tagged with the FULL_SCREEN_BANNER category, set shown
     * and notify the listener.
     */
    @Override
    public void show(Context context) {
        SdkBootstrap.ensureInitialized();

        if (!initialized) {
            Logger.warning(ErrorCode.AD_IS_NOT_LOADED.getMessage());
        } else if (shown) {
            Logger.warning("The fullscreen banner ad has already shown");
        } else if (!loaded) {
            Logger.warning("The fullscreen banner ad is not ready yet.");
        } else if (!adConfig.isEnabled()) {
            Logger.warning("Fullscreen banner ad is disabled");
        } else if (!(context instanceof Activity)) {
            Logger.warning("Fullscreen banner ad must be shown in an activity");
        } else {
            Bundle extras = new Bundle();

            extras.putSerializable("fsat", AdCategory.FULL_SCREEN_BANNER);

            context.startActivity(
                    new IntentBuilder(context, extras, AnetworkInterstitialActivity.class).build()
            );

            shown = true;

            if (listener != null) {
                listener.onAnetworkFullscreenBannerShow();
            }
        }
    }

    public void setListener(AnetworkFullScreenBannerAdListener listener) {
        this.listener = listener;
    }

    /**
     * The delay is computed from retryCount before the increment, and rescheduling happens only
     * while that count is below 10. Starting from 0, that allows ten retries with delays
     * getRetryDelay(0) through getRetryDelay(9). After that it only logs until an HTML entity
     * resets the count. Every error is reported, but the listener hears only those that
     * Logger.shouldReport accepts.
     */
    public void handleError(Context context, RemoteLogRecord errorRecord) {
        long wakeUpTime = getRetryDelay(retryCount);

        if (retryCount++ < 10) {
            showAfterProvision(wakeUpTime, wakeUpTime);
        } else {
            com.norroza.log.Logger.debug("ANETWORK_SDK", this.getClass().getSimpleName() + " - reached retry limit: " + wakeUpTime);
        }

        ErrorReporter.report("ANETWORK_SDK", "FullScreenBannerAd", null, errorRecord);

        if (listener != null) {
            if (Logger.shouldReport(errorRecord)) {
                listener.onAnetworkFullscreenBannerError(errorRecord.getCode(), errorRecord.getMessage());
            }
        }
    }

    /**
     * Full-screen ads cannot be hidden; every call throws.
     */
    @Override
    public void hide(Context context) {
        throw new UnsupportedOperationException("Can not hide interstitial ads");
    }

    /**
     * Drops the host callback, then tears down the WebView. removeJavascriptInterface exists only
     * from API 11, so on older devices that step is skipped.
     */
    @Override
    public void unregister(Context context) {
        super.unregister(context);

        this.callback = null;

        if (webView != null) {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
                webView.removeJavascriptInterface("anetwork_sdk");
            }

            webView.setWebViewClient(null);

            webView.destroy();

            webView = null;
        }

        if (touchListener != null) {
            touchListener = null;
        }

        if (listener != null) {
            listener.onAnetworkFullscreenBannerDestroy();

            listener = null;
        }
    }

    /**
     * Has effect only after an HTML entity has cleared isDisplayed.
     */
    @Override
    public void onLoaded(Context context) {
        if (!isDisplayed) {
            loaded = true;
            webView.setVisibility(View.VISIBLE);
            if (listener != null) {
                listener.onAnetworkFullscreenBannerLoad();
            }
        }
    }

    /**
     * Schedules the next ad, which detaches the WebView and clears shown and loaded, then pauses
     * and drops the host callback.
     */
    @Override
    public void onPause(Context context) {
        long refreshTime = isSampling() ? adConfig.getSampleRefreshTime() : adConfig.getRefreshTime();

        showAfterProvision(refreshTime, refreshTime);

        callback.pause();

        callback = null;
    }

    @Override
    @SuppressLint({"JavascriptInterface", "AddJavascriptInterface"})
    public void onStart(Context context) {
        super.onStart(context);

        // force portrait
        ((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // create parent relative layout view
        RelativeLayout relativeLayout = new RelativeLayout(context);
        // Full-screen root that centres the ad container, which has the fixed ad width and height.
        RelativeLayout.LayoutParams relativeLayoutParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        relativeLayout.setLayoutParams(relativeLayoutParam);

        // create child ad container view
        AdContainerView adContainerView = new AdContainerView(context);
        RelativeLayout.LayoutParams adContainerViewParam = new RelativeLayout.LayoutParams(adWidth, adHeight);
        adContainerViewParam.addRule(RelativeLayout.CENTER_IN_PARENT);
        adContainerViewParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
        adContainerViewParam.addRule(RelativeLayout.CENTER_VERTICAL);
        adContainerView.setLayoutParams(adContainerViewParam);
        adContainerView.setMinimumWidth(adWidth);
        adContainerView.setMinimumHeight(adHeight);
        adContainerView.setVisibility(View.VISIBLE);
        relativeLayout.addView(adContainerView);

        // add to the ad container view
        adContainerView.addView(this.webView, new FrameLayout.LayoutParams(adWidth, adHeight));
        webView.setVisibility(View.VISIBLE);

        callback.attach(relativeLayout);
    }

    /**
     * Intents carrying this controller's action are dispatched with the "k_c_c" command taking
     * precedence over the "data" entity; if neither is present, the intent is treated as an
     * UNKNOWN_ERROR. Any other action is passed on to the superclass.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals(action)) {
            Serializable command = intent.getSerializableExtra("k_c_c");

            Parcelable entity = intent.getParcelableExtra("data");

            if (command != null) {
                handleCommand(context, command, entity);
            } else if (entity != null) {
                handleAdEntity(context, entity);
            } else {
                handleError(context, new RemoteLogRecord(ErrorCode.UNKNOWN_ERROR, "FullScreenBannerAd"));
            }
        } else {
            super.onReceive(context, intent);
        }
    }
}
