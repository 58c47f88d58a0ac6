/*
 * Runs a full-screen video ad whose fetching and downloading happen in scheduled background jobs
 * that report back through broadcasts. load starts a fetch job; onReceive sends the resulting
 * broadcast to handleCommand, handleFetchResult, handleAdLoaded or handleError, and a fetched
 * entity triggers a download job whose result sets loaded. show then launches the interstitial
 * activity, whose lifecycle calls onStart to build the player views and onPause to tear them down.
 * The MediaPlayer callbacks start playback, reveal the HTML ending banner at the end and schedule
 * the next fetch. The loaded, shown, videoReady and initialized flags are shared by all of these
 * paths and gate show.
 */
package com.norroza.android.sdk.advertising.controller.banner;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import com.norroza.android.sdk.R;
import com.norroza.android.sdk.advertising.AdControllerAction;
import com.norroza.android.sdk.advertising.ad.AdType;
import com.norroza.android.sdk.advertising.ad.impl.AdBase;
import com.norroza.android.sdk.advertising.ad.impl.AdCategory;
import com.norroza.android.sdk.advertising.ad.listener.AnetworkVideoAdListener;
import com.norroza.android.sdk.advertising.view.listener.LoadListener;
import com.norroza.android.sdk.advertising.view.controller.WebViewController;
import com.norroza.android.sdk.advertising.model.SampleSetting;
import com.norroza.android.sdk.advertising.parcel.VideoAdEntity;
import com.norroza.android.sdk.advertising.model.request.AdRequest;
import com.norroza.android.sdk.advertising.util.CommonUtils;
import com.norroza.android.sdk.advertising.util.ViewUtils;
import com.norroza.android.sdk.advertising.view.activity.AnetworkInterstitialActivity;
import com.norroza.android.sdk.advertising.view.progress.ProgressTask;
import com.norroza.android.sdk.advertising.view.progress.widget.ProgressView;
import com.norroza.android.sdk.advertising.view.web.AdWebView;
import com.norroza.android.sdk.utility.AnetworkException;
import com.norroza.android.sdk.utility.ProvisionAction;
import com.norroza.android.sdk.utility.model.AppInfo;
import com.norroza.android.sdk.utility.model.RemoteLogRecord;
import com.norroza.android.sdk.utility.model.RemoteLogType;
import com.norroza.android.sdk.utility.config.AdSettings;
import com.norroza.android.sdk.utility.util.ErrorReporter;
import com.norroza.android.sdk.utility.util.common.BrowserLauncher;
import com.norroza.android.sdk.utility.util.common.ClientMetadata;
import com.norroza.android.sdk.utility.util.common.IntentBuilder;
import com.norroza.android.sdk.utility.util.common.PreferenceStore;
import com.norroza.android.sdk.utility.util.common.SdkBootstrap;
import com.norroza.android.sdk.utility.util.error.ErrorCode;
import com.norroza.log.Logger;
import com.soldenia.yajm.JobRequest;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This is the {@link BundleBannerAd} implementation of video ad.
 */
public final class VideoAd extends BundleBannerAd implements MediaPlayer.OnCompletionListener,
    MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener {

  private String videoPath;
  private RelativeLayout container;
  private VideoView videoView;
  private ProgressTask ticker;
  private ProgressDialog progressDialog;
  private AdWebView endingBanner;
  private MediaPlayer mediaPlayer;
  private Context appContext;
  private ProgressView progressBar;
  /**
   * Set once a fetched entity arrives and cleared when a new fetch is scheduled; handleError uses
   * it to choose between retrying the fetch and retrying the download.
   */
  private boolean videoReady;
  private VideoAdEntity videoAdEntity;
  private AnetworkVideoAdListener listener;
  private ImageButton skipButton;
  private ImageButton volumeButton;
  /**
   * Tracks the volume toggle so the button knows whether to silence or restore the player.
   */
  private boolean muted;
  /**
   * Replaced wholesale when a provisioning command arrives, so every later refresh time and
   * enabled check reads the newest settings.
   */
  private AdSettings controller;

  public VideoAd(AdBase adBase, AdRequest request, Context context,
      AdSettings settings) {
    super(adBase, request);
    // The application context, not the caller's, is kept because this object outlives any single
    // activity and builds jobs from it.
    this.appContext = context.getApplicationContext();
    this.controller = settings;
    // The cast throws ClassCastException if the ad's listener is not a video ad listener.
    this.listener = (AnetworkVideoAdListener) adBase.getListener();
    this.sampler = request;
  }

  /**
   * Factory method which creates an instance of videoAd advertising.
   */
  public static VideoAd create(Context context, AdBase adBase, String placementId,
      SampleSetting sampleSetting) {

    // The request is tagged as a video request and carries the sample value from the given
    // setting.
    AdRequest sampler = AdRequest.create(context, placementId,
        sampleSetting.getSample(),
        AdType.VIDEO);

    PreferenceStore preferenceStore = new PreferenceStore(context,
        "com.norroza.android.sdk.utility.S_P_N_A");

    AdSettings controller;

    String configJson = preferenceStore.getString("vce");

    // With no stored settings, or an empty stored string, defaults are built and written back
    // under "vce" so later calls take the parse branch; a failed write becomes an
    // AnetworkException.
    if (configJson == null || configJson.isEmpty()) {

      controller = AdSettings.createDefault();
      try {
        preferenceStore.put("vce", controller);
      } catch (JSONException e) {
        throw new AnetworkException("Can't initialize AdvertisingController -> VideoControllerEntity");
      }
    } else {
      controller = AdSettings.fromJsonString(configJson);
    }

    return new VideoAd(adBase, sampler, context, controller);
  }

  /**
   * Schedules end point fetch ad jobs.
   *
   * @param startTime Start time of the scheduling
   * @param endTime End time of the scheduling
   */
  private void scheduleFetch(long startTime, long endTime) {

    Logger.debug("ANETWORK_SDK", this.getClass().getSimpleName() + " - fetch sch");

    // Clearing these flags means show refuses until the download scheduled after this fetch
    // reports a loaded video.
    loaded = false;
    shown = false;
    videoReady = false;

    if (controller.isEnabled()) {

      // The extras carry this ad's broadcast action, which onReceive compares against, so the
      // job's reply comes back to this instance.
      JSONObject msg = new JSONObject();

      try {
        msg.put("i_f_i", action);
        msg.put("url", controller.getUrl().toJsonObject());
        // Geo is refreshed on the shared request object just before it is serialized, so each
        // fetch sends the current location.
        sampler.setGeo(ClientMetadata.getInstance(appContext).getGeo());
        msg.put("arek", sampler.toJsonObject());
      } catch (JSONException e) {
        throw new AnetworkException(
            ErrorCode.JSON_ERROR);
      }

      // The new job id overwrites the stored one, so cancelJobs acts on the most recently
      // scheduled job.
      jobId = new JobRequest.Builder(appContext, "fat")
          .setExtras(msg)
          .setStartMs(startTime)
          .setEndMs(endTime)
          .build()
          .schedule();
    } else {
      Logger.debug("ANETWORK_SDK", this.getClass().getSimpleName() + ", is disabled");
    }
  }

  /**
   * Schedules downloading video jobs.
   *
   * @param context {@link Context}
   * @param startTime not used, the job window is fixed
   * @param endTime not used, the job window is fixed
   */
  private void scheduleDownload(Context context, long startTime, long endTime) {

    Logger.debug("ANETWORK_SDK", this.getClass().getSimpleName() + " - download video sch");

    loaded = false;
    shown = false;
    JSONObject msg = new JSONObject();

    try {
      msg.put("i_f_i", action);
      // Requires videoAdEntity to be set, which handleFetchResult does before calling this.
      msg.put("vu", videoAdEntity.getVideoUrl());
      msg.put("vn", "anv");
      msg.put("ve", ".mp4");
      msg.put("s", sampler.isSample());
    } catch (JSONException e) {
      throw new AnetworkException(ErrorCode.JSON_ERROR);
    }

    jobId = new JobRequest.Builder(context, "dv")
        .setExtras(msg)
        .setStartMs(10000)
        .setEndMs(25000)
        .build()
        .schedule();
  }

  /**
   * Handles the fetched Video Ad response.
   *
   * If the fetched object is an instance of VideoAdEntity it schedules the download job,
   * otherwise the object is passed to the error handler, which reschedules the job.
   *
   * @param context {@link Context}
   * @param obj Fetched object
   */
  private void handleFetchResult(Context context, Object obj) {

    if (obj instanceof VideoAdEntity) {

      videoAdEntity = (VideoAdEntity) obj;
      videoReady = true;

      Logger.debug("ANETWORK_SDK", this.getClass().getSimpleName() + " - successfully fetched");

      // A successful fetch resets the retry count, so later errors start again from the first
      // retry delay.
      retryCount = 0;
      scheduleDownload(context, 1000, isSampling() ? controller.getSampleRefreshTime()
          : controller.getRefreshTime());

    } else if (obj instanceof RemoteLogRecord) {
      handleError(context, (RemoteLogRecord) obj);
    } else {
      handleError(context, new RemoteLogRecord(ErrorCode.INVALID_AD_ENTITY, "VideoAd"));
    }
  }

  /**
   * Handles the main thread commands.
   *
   * Command can be UPDATE_SAMPLE which updates the back-end sampler or PROVISION_VIDEO_CONTROLLER
   * which updates the video controller configuration.
   *
   * @param context {@link Context}
   * @param command Object, represents the controller command can be {@link ProvisionAction} or
   * {@link AdControllerAction}
   * @param data Object, represents the data of the command
   */
  private void handleCommand(Context context, Object command, Object data) {

    Logger.debug("ANETWORK_SDK", this.getClass().getSimpleName() + " - handle cm called");

    if (command != null) {
      if (command instanceof ProvisionAction) {
       if (command.equals(ProvisionAction.PROVISION_VIDEO_CONTROLLER)) {

         // The data is cast without checking, so a provisioning command with any other payload
         // type throws ClassCastException.
         controller = (AdSettings) data;

         Logger.debug("ANETWORK_SDK", this.getClass().getSimpleName() +
             ", has been provisioned");

         // Disabling cancels pending jobs and clears the flags, so show reports the ad as not
         // ready; enabling starts a fetch at the refresh time, with start and end equal.
         if (!controller.isEnabled()) {
           cancelJobs(context);
           loaded = false;
           shown = false;
           videoReady = false;
         } else {
           scheduleFetch(isSampling() ? controller.getSampleRefreshTime() : controller.getRefreshTime(),
               isSampling() ? controller.getSampleRefreshTime() : controller.getRefreshTime());
         }
       }
      } else if (command instanceof AdControllerAction) {

        if (command.equals(AdControllerAction.UPDATE_SAMPLE)) {

          SampleSetting sampleSetting = (SampleSetting) data;
          // Only the sample value on the existing request changes; the next fetch serializes it
          // with the rest of the request.
          sampler.setSample(sampleSetting.getSample());
        }
      }
    } else {
      Logger.debug("ANETWORK_SDK", this.getClass().getSimpleName() + ", command is null");
    }
  }

  /**
   * Handle downloaded ad event.
   *
   * Gets the path of downloaded video from {@link Intent} and notify the callback of the success
   * event.
   *
   * @param intent the intent received from the video download job
   */
  private void handleAdLoaded(Intent intent) {
    // The stored path is read later by onStart, which passes it to the video view.
    videoPath = intent.getStringExtra("vfp");
    loaded = true;
    retryCount = 0;
    if (listener != null) {
      listener.onAnetworkVideoAdLoad();
    }
  }

  private int getDuration() {
    return videoView.getDuration();
  }

  private void startTicker() {
    ticker.start(50);
  }

  /**
   * Adds a web-view to the activity in order to display the completion banner.
   */
  @SuppressLint({"JavascriptInterface", "AddJavascriptInterface"})
  @SuppressWarnings("deprecation")
  private void addEndingBanner() {

    // The WebView is built on the application context and added hidden; onCompletion makes it
    // visible once playback ends.
    endingBanner = new AdWebView(appContext, null);
    endingBanner.setId(com.norroza.android.sdk.utility.util.Logger.generateId());

    RelativeLayout.LayoutParams layoutParams_endingBanner = new RelativeLayout.LayoutParams(
        RelativeLayout.LayoutParams.MATCH_PARENT,
        RelativeLayout.LayoutParams.MATCH_PARENT);
    layoutParams_endingBanner.addRule(RelativeLayout.CENTER_IN_PARENT);
    layoutParams_endingBanner.addRule(RelativeLayout.CENTER_HORIZONTAL);
    layoutParams_endingBanner.addRule(RelativeLayout.CENTER_VERTICAL);
    endingBanner.setLayoutParams(layoutParams_endingBanner);

    container.addView(endingBanner);
    endingBanner.setVisibility(View.GONE);
    endingBanner.setWebViewClient(new WebViewController(new LoadListener() {
      @Override
      public void onFailure(Context context, RemoteLogRecord error) {
        Logger.debug("ANETWORK_SDK", this.getClass().getSimpleName() +
            ", The ending banner has an ERROR");
      }

      @Override
      public void onLoaded(Context context) {
        Logger.debug("ANETWORK_SDK", this.getClass().getSimpleName() +
            ", The ending banner has LOADED");
      }
    }));

    // The page's script reaches these methods through the "anetwork_sdk" object; WebView runs them
    // on its own background thread, not the main thread.
    endingBanner.addJavascriptInterface(
        new Object() {

          @JavascriptInterface
          public void onClick(final String url, final String trafficType,
              final String adReportingLabel) {

            Logger.debug("ANETWORK_SDK", this.getClass().getSimpleName() + " clicked");

            // A click starts fetching the next ad right away, which also clears loaded and shown
            // for the current one.
            scheduleFetch(isSampling() ? controller.getSampleRefreshTime()
                : controller.getRefreshTime(), isSampling() ? controller.getSampleRefreshTime()
                : controller.getRefreshTime());

            // The app info for this placement is turned into a map and handed to the browser
            // launcher along with the URL.
            BrowserLauncher.openUrl(appContext, url,
                AppInfo.fromContext(appContext, adEntity.getPlacementId()).toMap());

            callback.pause();

            if (listener != null) {
              listener.onAnetworkVideoAdClick();
            }
          }

          @SuppressWarnings("unused")
          @JavascriptInterface
          public void onRefresh() {
            // No-op.
          }

          @SuppressWarnings("unused")
          @JavascriptInterface
          public void onClickAdButton(final String url) {
            // Forwards with null traffic type and label; onClick does not read either argument.
            onClick(url, null, null);
          }

          @SuppressWarnings("unused")
          @JavascriptInterface
          public void onClose() {
            callback.pause();
            if (listener != null) {
              listener.onAnetworkVideoAdClosed();
            }
          }
        }, "anetwork_sdk");

    // The banner HTML comes from the fetched entity, so this method can only run after a
    // successful fetch.
    endingBanner.loadData(videoAdEntity.getHtml(), "text/html; charset=utf-8", "UTF-8");
  }

  /**
   * Adds a {@link ProgressView} as a progress bar
   * on bottom of video player.
   *
   * @param ctx {@link Context}
   */
  private void addProgressBar(Context ctx) {

    progressBar = new ProgressView(ctx);
    // The bar is 4 dp tall, converted to pixels for this screen's density.
    int progressHeight = CommonUtils.dpToPx(ctx, 4);

    RelativeLayout.LayoutParams layoutParams_progressBar =
        new RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.MATCH_PARENT, progressHeight);
    // Aligning to the video view by id requires addVideoView to have run first, which onStart's
    // order guarantees.
    layoutParams_progressBar.addRule(RelativeLayout.ALIGN_BOTTOM, videoView.getId());
    layoutParams_progressBar.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
    layoutParams_progressBar.addRule(RelativeLayout.CENTER_HORIZONTAL);
    progressBar.setLayoutParams(layoutParams_progressBar);
    container.addView(progressBar);
    progressBar.setVisibility(View.VISIBLE);
  }

  /**
   * Each step null-checks its target, so repeated calls, as from onError followed by onPause, do
   * nothing more after the first.
   */
  private void releaseVideo() {

    if (progressBar != null) {
      progressBar.setVisibility(View.GONE);
      progressBar = null;
    }

    if (ticker != null) {
      ticker.stop();
      ticker = null;
    }

    if (skipButton != null) {
      skipButton.setVisibility(View.GONE);
      skipButton = null;
    }

    if (volumeButton != null) {
      volumeButton.setVisibility(View.GONE);
      volumeButton = null;
    }

    if (videoView != null) {
      if (videoView.isPlaying()) {
        videoView.stopPlayback();
      }
      videoView.setVisibility(View.GONE);
    }

    // Releases the player captured in onPrepared; if preparation never finished this is null and
    // only the view is stopped.
    if (mediaPlayer != null) {
      mediaPlayer.release();
    }
    mediaPlayer = null;
    videoView = null;

  }

  /**
   * Destroys the banner, if it exists.
   */
  @SuppressWarnings("deprecation")
  private void destroyEndingBanner() {

    if (endingBanner != null) {

      // removeJavascriptInterface exists only from API 11 on, hence the version check.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
        endingBanner.removeJavascriptInterface("anetwork_sdk");
      }

      endingBanner.setVisibility(View.GONE);
      endingBanner.setWebViewClient(null);
      endingBanner.destroy();
      endingBanner = null;
    }
  }

  private void createProgressDialog(Context ctx) {
    progressDialog = new ProgressDialog(ctx);
    progressDialog.setTitle("Anetwork Video Ad");
    progressDialog.setMessage("Loading...");
    // The dialog cannot be dismissed by the user; onPrepared or onPause closes it.
    progressDialog.setCancelable(false);
  }

  private void createContainer(Context ctx) {
    container = new RelativeLayout(ctx);
    RelativeLayout.LayoutParams layoutParams_container = new RelativeLayout.LayoutParams(
        RelativeLayout.LayoutParams.MATCH_PARENT,
        RelativeLayout.LayoutParams.MATCH_PARENT);
    container.setLayoutParams(layoutParams_container);
  }

  private void addVolumeButton(Context ctx) {

    volumeButton = new ImageButton(ctx);
    volumeButton.setBackgroundColor(Color.LTGRAY);
    // Alpha 85 out of 255 leaves the gray background mostly transparent over the video.
    volumeButton.getBackground().setAlpha(85);
    volumeButton.setImageResource(R.drawable.ic_volume_up_white_24dp);

    volumeButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {

        if(!muted) {
          volumeButton.setImageResource(R.drawable.ic_volume_off_white_24dp);
          // Uses the player stored by onPrepared, which is null until preparation completes.
          mediaPlayer.setVolume(0, 0);
          muted = true;
        } else {
          volumeButton.setImageResource(R.drawable.ic_volume_up_white_24dp);
          mediaPlayer.setVolume(1, 1);
          muted = false;
        }
      }
    });

    volumeButton.setOnLongClickListener(null);
    volumeButton.setVisibility(View.VISIBLE);

    RelativeLayout.LayoutParams layoutParams_volumeButton =
        new RelativeLayout.LayoutParams(CommonUtils.dpToPx(ctx, 30), CommonUtils.dpToPx(ctx, 30));
    layoutParams_volumeButton.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
    // These margins are raw pixels, unlike the dp-converted button size above.
    layoutParams_volumeButton.setMargins(10, 10, 10, 10);
    container.addView(volumeButton, layoutParams_volumeButton);
    // Brought to front because the video view and banner, added earlier, would otherwise cover it.
    volumeButton.bringToFront();
  }

  private void addVideoView(Context ctx) {

    videoView = new VideoView(ctx.getApplicationContext());
    // A generated id is needed so the progress bar can align its bottom edge to this view.
    videoView.setId(com.norroza.android.sdk.utility.util.Logger.generateId());
    RelativeLayout.LayoutParams layoutParams_videoView = new RelativeLayout.LayoutParams(
        RelativeLayout.LayoutParams.MATCH_PARENT,
        RelativeLayout.LayoutParams.MATCH_PARENT);
    layoutParams_videoView.addRule(RelativeLayout.CENTER_IN_PARENT);
    layoutParams_videoView.addRule(RelativeLayout.CENTER_HORIZONTAL);
    layoutParams_videoView.addRule(RelativeLayout.CENTER_VERTICAL);
    videoView.setLayoutParams(layoutParams_videoView);
    videoView.setVisibility(View.VISIBLE);
    container.addView(videoView);
  }

  @SuppressLint("NewApi")
  @Override public void load(Context context, int loadMethod) {

    // Devices at API 15 or lower only get a warning and nothing is scheduled.
    if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
      com.norroza.android.sdk.utility.util.Logger.warning("Video ad is not working in android api 16 below");
    } else {

      // Only the first call starts the cycle; the first fetch window opens at 1000 ms and closes
      // at the refresh time for the current sampling mode.
      if (!initialized) {
        super.load(context, loadMethod);
        scheduleFetch(1000, isSampling() ? controller.getSampleRefreshTime()
            : controller.getRefreshTime());
        initialized = true;
      } else {
        com.norroza.android.sdk.utility.util.Logger.warning("The Video ad has already loaded");
      }
    }
  }

  public void setListener(AnetworkVideoAdListener listener) {
    this.listener = listener;
  }

  public void handleError(Context context, RemoteLogRecord error) {

    Logger.debug("ANETWORK_SDK", this.getClass().getSimpleName() + " - an error occurred");

    loaded = false;
    shown = false;

    // The delay is computed from the count before it is incremented.
    long retry = getRetryDelay(retryCount);

    // Post-increment compares the old value: counts 0 through 9 each reschedule, so ten retries
    // happen; at count 10 the test fails and only a log line is written. For example, count 9
    // passes and becomes 10, and the next error sees 10 and stops.
    if (retryCount++ < 10) {
      if (!videoReady) {
        scheduleFetch(retry, retry);
      } else {
        scheduleDownload(context, retry, retry);
      }
    } else {
      Logger.debug("ANETWORK_SDK", this.getClass().getSimpleName() +
          " - reached retry limit: " + retry);
    }

    // Every error is reported, but the listener hears only about errors the logger says should be
    // reported.
    ErrorReporter.report("ANETWORK_SDK", "videoAd", null, error);

    if (listener != null && com.norroza.android.sdk.utility.util.Logger.shouldReport(error)) {
      listener.onAnetworkVideoAdError(error.getCode(), error.getMessage());
    }
  }

  @Override public void show(Context context) {

    SdkBootstrap.ensureInitialized();

    // The checks run in this order, so the first failing condition decides the single warning
    // logged and nothing is launched.
    if (!initialized) {
      com.norroza.android.sdk.utility.util.Logger.warning(ErrorCode.AD_IS_NOT_LOADED.getMessage());
    } else if (shown) {
      com.norroza.android.sdk.utility.util.Logger.warning("The Video ad has already shown");
    } else if (!loaded) {
      com.norroza.android.sdk.utility.util.Logger.warning("Video ad is not ready yet.");
    } else if (!controller.isEnabled()) {
      com.norroza.android.sdk.utility.util.Logger.warning("video ad is disabled");
    } else if (!(context instanceof Activity)) {
      com.norroza.android.sdk.utility.util.Logger.warning("video ad must be shown in an activity");
    } else {

      Bundle extras = new Bundle();
      // The activity is told to run as a reward video; it then drives onStart and onPause on this
      // object.
      extras.putSerializable("fsat", AdCategory.REWARD_VIDEO);

      Intent intent = new IntentBuilder(context,
          extras, AnetworkInterstitialActivity.class).build();

      context.startActivity(intent);
      // Marked shown right after launching, so a second show call is refused until a new fetch
      // resets the flag.
      shown = true;
      if (listener != null) {
        listener.onAnetworkVideoAdShow();
      }
    }
  }

  @Override public void hide(Context context) {
    throw new UnsupportedOperationException("Can not hide videoAd ads");
  }

  @Override public void unregister(Context context) {
    super.unregister(context);
    // The listener is notified before being cleared, so it receives the destroy event exactly once
    // here.
    videoAdEntity = null;
    if (listener != null) {
      listener.onAnetworkVideoAdDestroy();
    }
    listener = null;
    callback = null;
  }

  @Override
  public void onStart(Context activityContext) {

    ((Activity) activityContext).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

    ViewUtils.findContentView(activityContext)
        .setBackgroundColor(activityContext.getResources().getColor(android.R.color.black));

    // Build order matters: the container must exist first, the progress bar needs the video view's
    // id, the banner needs the fetched HTML and the volume button is added last to sit on top.
    createContainer(activityContext);
    addVideoView(activityContext);
    addProgressBar(activityContext);
    addEndingBanner();
    addVolumeButton(activityContext);

    callback.attach(container);

    Handler mHandler = new Handler(Looper.getMainLooper());
    // The ticker posts on the main looper because it updates views tied to the playing video.
    ticker = new ProgressTask(mHandler, progressBar, videoView);

    createProgressDialog(activityContext);
    progressDialog.show();

    videoView.requestFocus();
    videoView.setOnPreparedListener(this);
    videoView.setOnCompletionListener(this);
    videoView.setOnErrorListener(this);
    // Setting the path starts asynchronous preparation, which ends in onPrepared or onError.
    videoView.setVideoPath(videoPath);

    callback.resume();
  }

  @Override
  public void onPause(Context context) {
    // Undoes everything onStart built and drops the callback, so the views and player are rebuilt
    // on the next onStart.
    releaseVideo();
    destroyEndingBanner();
    if (progressDialog != null)
      progressDialog.dismiss();
    progressDialog = null;
    container = null;
    callback.pause();
    callback = null;
  }

  @Override
  public void onCompletion(MediaPlayer player) {

    // The banner is revealed before the video views are released so the screen keeps content while
    // the player goes away.
    endingBanner.setVisibility(View.VISIBLE);
    endingBanner.bringToFront();

    releaseVideo();

    callback.destroy();

    JSONObject msg = new JSONObject();

    try {
      msg.put("i_f_i", action);
      msg.put("vcau", videoAdEntity.getActionUrl());
    } catch (JSONException e) {
      throw new AnetworkException(ErrorCode.JSON_ERROR);
    }

    // A completion job carries the entity's action URL and may run anywhere from 0 to 25000 ms
    // later.
    new JobRequest.Builder(appContext, "vc")
        .setExtras(msg)
        .setStartMs(0)
        .setEndMs(25000)
        .build()
        .schedule();

    if (listener != null) {
      listener.onAnetworkVideoAdComplete();
    }
  }

  @Override
  public boolean onError(MediaPlayer player, int what, int extra) {

    // The MediaPlayer error code becomes the record's code, so it reaches the listener through
    // handleError.
    RemoteLogRecord error = new RemoteLogRecord(what, "video playback error ",
        RemoteLogType.ADMIN, null,"VideoAd");

    handleError(appContext, error);
    releaseVideo();
    destroyEndingBanner();
    callback.pause();
    // Returning true marks the error as handled, so MediaPlayer does not go on to call
    // onCompletion.
    return true;
  }

  @Override
  public void onPrepared(MediaPlayer mediaPlayer) {

    // Kept so the volume button can change this player's volume.
    this.mediaPlayer = mediaPlayer;

    progressDialog.dismiss();
    videoView.setVisibility(View.VISIBLE);
    startTicker();
    videoView.start();

    // Duration is read only now because the video view reports a valid length only once prepared.
    progressBar.setProgressRange(getDuration(), 5000);

    // Fetching the next ad starts as soon as playback begins, which also clears loaded and shown
    // for the ad now playing.
    scheduleFetch(isSampling() ? controller.getSampleRefreshTime() : controller.getRefreshTime(),
        isSampling() ? controller.getSampleRefreshTime() : controller.getRefreshTime());
  }

  @Override
  public void onReceive(Context context, Intent intent) {

    if (intent != null) {

      // Only broadcasts carrying this ad's action are handled here; any other intent goes to the
      // superclass.
      if (intent.getAction().equals(action)) {

        Serializable command = intent.getSerializableExtra("k_c_c");
        Parcelable data = intent.getParcelableExtra("data");
        boolean videoLoaded = intent.getBooleanExtra("vadd", false);

        // Precedence is a command first, then fetched data, then the download-done flag; a
        // broadcast with none of these is handled as an error.
        if (command != null) {
          handleCommand(context, command, data);
        } else {
          if (data != null) {
            handleFetchResult(context, data);
          } else {
            if (videoLoaded) {
              handleAdLoaded(intent);
            } else {
              handleError(
                  context, new RemoteLogRecord(ErrorCode.SEND_DATA_TO_CONTROLLER_IS_NULL, "VideoAd")
              );

            }
          }
        }
      } else {
        super.onReceive(context, intent);
      }
    } else {
      super.onReceive(context, intent);
    }
  }
}
