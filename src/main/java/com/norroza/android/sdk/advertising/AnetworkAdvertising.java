package com.norroza.android.sdk.advertising;

import android.content.Context;
import android.support.annotation.MainThread;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import com.norroza.android.sdk.advertising.ad.AdType;
import com.norroza.android.sdk.advertising.ad.impl.AbstractAd;
import com.norroza.android.sdk.advertising.ad.impl.AdCategory;
import com.norroza.android.sdk.advertising.ad.impl.AdSize;
import com.norroza.android.sdk.advertising.ad.impl.FullBannerAd;
import com.norroza.android.sdk.advertising.ad.impl.VideoAd;
import com.norroza.android.sdk.advertising.ad.listener.AnetworkFullScreenBannerAdListener;
import com.norroza.android.sdk.advertising.ad.listener.AnetworkVideoAdListener;
import com.norroza.android.sdk.advertising.controller.AdvertisingController;
import com.norroza.android.sdk.advertising.controller.banner.FullScreenBannerAd;
import com.norroza.android.sdk.advertising.job.JobFactory;
import com.norroza.android.sdk.advertising.model.SampleSetting;
import com.norroza.android.sdk.utility.ProvisionAction;
import com.norroza.android.sdk.utility.UtilityManager;
import com.norroza.android.sdk.utility.config.AdApiConfig;
import com.norroza.android.sdk.utility.config.AdServiceConfig;
import com.norroza.android.sdk.utility.config.AdSettings;
import com.norroza.android.sdk.utility.util.Logger;
import com.norroza.android.sdk.utility.util.common.ClientMetadata;
import com.norroza.android.sdk.utility.util.common.PreferenceStore;
import com.norroza.android.sdk.utility.util.common.SdkBootstrap;
import com.norroza.android.sdk.utility.util.error.ErrorCode;
import com.soldenia.yajm.JobRequest;

/**
 * AnetworkAdvertising은 Android SDK의 광고모듈로 제공 광고는 {@link AdCategory}를
 * 참고한다.
 * 광고 사용은 {@link AnetworkAdvertising#initialize(Context, String)}를 이용해서
 * 먼저 초기화하여야 하며, 이후 전면 배너 광고와 동영상 광고를 생성, 표시, 해제한다.
 */
@MainThread
public final class AnetworkAdvertising {

    private static volatile AnetworkAdvertising instance = null;

    /**
     * Not volatile and read without a lock; this class is meant for the main thread only, as its
     * annotation says.
     */
    private static boolean initialized = false;

    /**
     * Default is false until initialize() reads the stored flag; release() sets it to true.
     */
    private static boolean sdkEnabled;

    private SampleSetting adSampler;

    /* Singleton */
    private AnetworkAdvertising() {

    }

    private static AnetworkAdvertising getInstance() {
        if (instance == null) {
            synchronized (AnetworkAdvertising.class) {
                if (instance == null) {
                    instance = new AnetworkAdvertising();
                }
            }
        }
        return instance;
    }


    private AdvertisingController adCacheManager;

    private FullBannerAd fullscreenBannerAd;
    private VideoAd videoAd;

    /**
     * {@link AdCategory}가 지원하는 ad Instance를 가져와서 사용한다.
     *
     * @param adCategory {@link AdCategory} get it.
     * @return {@link AbstractAd}
     */
    public static AbstractAd getAd(AdCategory adCategory) {
        // Uses instance without initializing it: before initialize(), or after destroy(), this
        // throws NullPointerException.
        AbstractAd ad = null;
        switch (adCategory) {
            case FULL_SCREEN_BANNER:
                ad = instance.fullscreenBannerAd;
                break;
            case REWARD_VIDEO:
                ad = instance.videoAd;
                break;
        }
        return ad;
    }

    /**
     * {@link AnetworkAdvertising}가 가지고 있는 모든 광고를 해제한다.
     *
     * @param context 컨텍스트
     */
    private void release(@NonNull Context context) {
        if (isInitialized()) {

            // Cleared first so the public calls reject work while the teardown is in progress.
            initialized = false;

            if (fullscreenBannerAd != null) {
                fullscreenBannerAd.destroy(context);
                fullscreenBannerAd = null;
            }
            if (videoAd != null) {
                videoAd.destroy(context);
                videoAd = null;
            }
            // Ads are destroyed before the utility layer and the cache controller are shut down.
            UtilityManager.shutdown(context);
            adCacheManager.unregister(context);
            adCacheManager = null;
            // Dropping the singleton means the next initialize() builds a new object with fresh
            // state.
            instance = null;

            Logger.debug("AnetowrkAdvertising destroyed");

            // Turns off the shared log Logger; nothing in this class turns it back on.
            com.norroza.log.Logger.disable();

            sdkEnabled = true;
        }
    }

    /**
     * {@link AnetworkAdvertising} Module을 초기화한다.
     *
     * @param context  context
     * @param appToken 앱 토큰
     * @param adSample Sample 사용 여부
     */
    private void initializeInternal(@NonNull Context context, String appToken, boolean adSample) {

        // Calling this again does nothing and keeps the first token and sample setting.
        if (!isInitialized()) {
            SdkBootstrap.initialize();

            com.norroza.log.Logger.debug("ANETWORK_SDK", "Start initializing AnetworkAdvertising");

            UtilityManager.initialize(context, appToken);
            // Registers the JobFactory before the cache controller is made.
            JobRequest.addCallback(new JobFactory());

            adSampler = new SampleSetting();
            adSampler.setSampleEnabled(adSample);

            adCacheManager = new AdvertisingController(context, "com.norroza.A_C_I_F");

            // Set before the stored flag is read, so isEnable() works from here on.
            initialized = true;


            PreferenceStore store = new PreferenceStore(context,
                    "com.norroza.android.sdk.utility.S_P_N_A");

            // On the first run both the "initialized" and "enabled" flags are stored as true; then
            // the stored "enabled" flag is used, defaulting to true.
            if (!store.getPreferences().getBoolean("s_p_k_a_a_i", false)) {
                //초기화 되지 않았다.
                store.getPreferences().edit().putBoolean("s_p_k_a_a_i", true)
                        .putBoolean("s_p_k_a_a_a_e", true)
                        .apply();
            }
            sdkEnabled = store.getPreferences().getBoolean("s_p_k_a_a_a_e", true);

            Logger.debug("AnetowrkAdvertising initialized");

        } else {
            Logger.debug("Anetwork advertising has already initialized");
        }
    }

    /**
     * Loads the stored config, or the default one if nothing is stored, sets only its enabled
     * flag, and hands it back for provisioning.
     */
    private static void saveBaseConfig(Context context, boolean enable) {
        String baseConfig = new PreferenceStore(context,
                "com.norroza.android.sdk.utility.S_P_N_A").getString("bce");
        AdApiConfig baseContoller;
        if (baseConfig != null && !baseConfig.isEmpty()) {
            baseContoller = AdApiConfig.fromJsonString(baseConfig);
        } else {
            baseContoller = AdApiConfig.createDefault();
        }

        //모듈 사용여부 저장
        baseContoller.setEnabled(enable);
        ProvisionAction.provisionBannerController(context, baseContoller);
    }

    private static void saveFullscreenBannerConfig(Context context, boolean enable) {
        String fbConfig = new PreferenceStore(context,
                "com.norroza.android.sdk.utility.S_P_N_A").getString("fbce");
        AdServiceConfig fbContoller;
        if (fbConfig != null && !fbConfig.isEmpty()) {
            fbContoller = AdServiceConfig.fromJsonString(fbConfig);
        } else {
            fbContoller = AdServiceConfig.createDefault();
        }
        //모듈 사용여부 저장
        fbContoller.setEnabled(enable);
        ProvisionAction.provisionFullBannerController(context, fbContoller);
    }

    private static void saveVideoConfig(Context context, boolean enable) {
        String videoConfig = new PreferenceStore(context,
                "com.norroza.android.sdk.utility.S_P_N_A").getString("vce");
        AdSettings videoContoller;
        if (videoConfig != null && !videoConfig.isEmpty()) {
            videoContoller = AdSettings.fromJsonString(videoConfig);
        } else {
            videoContoller = AdSettings.createDefault();
        }
        videoContoller.setEnabled(enable);
        ProvisionAction.provisionVideoController(context, videoContoller);
    }

    /**
     * 구성된 광고타입중 {@link AdCategory#FULL_SCREEN_BANNER}광고를 생성하고 로드한다.
     *
     * @param context Context
     */
    public static void createFullScreenBannerAd(@Nullable Context context) {
        createFullScreenBannerAd(context, null);
    }

    /**
     * 구성된 광고타입중 {@link AdCategory#FULL_SCREEN_BANNER}광고를 생성하고 {@link AnetworkFullScreenBannerAdListener}를 전달한다.
     * 이미 생성되어 있으면 아무것도 하지 않는다.
     *
     * @param context  컨텍스트
     * @param listener {@link AnetworkFullScreenBannerAdListener}
     */
    public static void createFullScreenBannerAd(@Nullable Context context, @Nullable AnetworkFullScreenBannerAdListener listener) {

        // Needs initialize() to have run first; otherwise it only logs an error.
        if (!isInitialized()) {
            Log.e("ANETWORK_SDK", ErrorCode.ANETWORK_ADVERTISING_IS_NOT_INITIALIZED.getMessage() +
                    " - Can't create fullscreen banner ad");

            return;
        }

        // Does nothing if an ad already exists, so a new listener passed here is ignored and
        // setFullscreenBannerAdListener must be used instead.
        if (instance.fullscreenBannerAd == null) {
            instance.fullscreenBannerAd = FullBannerAd.create(context, listener,
                    ClientMetadata.getInstance(context).getAppToken(),
                    getInstance().adSampler);

            Logger.debug("Fullscreen banner ad created");

            // Loading starts as soon as the ad is created; showing it needs a later
            // showFullscreenBannerAd call.
            instance.fullscreenBannerAd.load(context);
        }
    }

    /**
     * 구성된 광고타입중 {@link AdCategory#REWARD_VIDEO} 광고를 생성하고 로드한다.
     *
     * @param context Context
     */
    public static void createVideoAd(@NonNull Context context) {
        createVideoAd(context, null);
    }

    /**
     * 구성된 광고타입중 {@link AdCategory#REWARD_VIDEO} 광고를 생성하고 로드한다.
     * 이미 생성되어 있으면 아무것도 하지 않는다.
     *
     * @param context  Context
     * @param listener {@link AnetworkVideoAdListener}
     */
    public static void createVideoAd(@NonNull Context context, @Nullable AnetworkVideoAdListener listener) {
        if (!isInitialized()) {
            Log.e("ANETWORK_SDK", ErrorCode.ANETWORK_ADVERTISING_IS_NOT_INITIALIZED.getMessage() +
                    " - Can't create video ad");
            return;
        }

        if (instance.videoAd == null) {
            // The ad gets a fresh request id, like the banner ads.
            instance.videoAd = VideoAd.create(context, AdType.VIDEO, AdSize.VIDEO, Logger.generateId(), listener,
                    ClientMetadata.getInstance(context).getAppToken(), getInstance().adSampler);

            Logger.debug("Video ad created");

            instance.videoAd.load(context);
        }
    }

    /**
     * {@link AnetworkAdvertising}가 가지고 있는 모든 광고를 해제한다.
     *
     * @param context 컨텍스트
     */
    public static void destroy(@NonNull Context context) {

        // getInstance() may build a new, uninitialized object, and then release does nothing.
        getInstance().release(context);
    }

    /**
     * {@link AdCategory#FULL_SCREEN_BANNER}광고를 해제하고 자원을 반납한다.
     *
     * @param context
     */
    public static void destroyFullscreenBannerAd(Context context) {

        if (!isInitialized()) {
            Log.e("ANETWORK_SDK", ErrorCode.ANETWORK_ADVERTISING_IS_NOT_INITIALIZED.getMessage() +
                    " - Can't destroy fullscreen banner ad");

            return;
        }

        if (instance.fullscreenBannerAd == null) {

            Logger.debug("Fullscreen banner ad is not created - Can't destroy fullscreen banner ad");

            return;
        }

        instance.fullscreenBannerAd.destroy(context);
        instance.fullscreenBannerAd = null;

        Logger.debug("Fullscreen banner destroyed");
    }

    /**
     * {@link AdCategory#REWARD_VIDEO}광고를 해제하고 자원을 반납한다.
     */
    public static void destroyVideoAd(Context context) {
        if (!isInitialized()) {
            Log.e("ANETWORK_SDK", ErrorCode.ANETWORK_ADVERTISING_IS_NOT_INITIALIZED.getMessage() +
                    " - can't destroy video ad");
            return;
        }

        if (instance.videoAd == null) {
            Logger.debug("Video ad is not created - can't destroy video ad");
            return;
        }

        instance.videoAd.destroy(context);
        instance.videoAd = null;

        Logger.debug("Video ad destroyed");
    }

    /**
     * SDK의 Logcat 출력을 끈다.
     */
    public static void disableLogcat() {
        UtilityManager.removeUserTypeFilter();
    }

    /**
     * SDK의 Logcat 출력을 켠다.
     */
    public static void enableLogcat() {
        UtilityManager.addUserTypeFilter();
    }

    /**
     * {@link AnetworkAdvertising} Module을 초기화한다. Sample은 사용하도록 설정된다.
     *
     * @param context  Context
     * @param appToken 앱 토큰
     */
    public static void initialize(@NonNull Context context, String appToken) {
        getInstance().initializeInternal(context, appToken, true);
    }

    /**
     * {@link AnetworkAdvertising} Module을 초기화한다.
     *
     * @param context  Context
     * @param appToken 앱 토큰
     * @param adSample Sample 사용 여부
     */
    public static void initialize(@NonNull Context context, String appToken, boolean adSample) {
        getInstance().initializeInternal(context, appToken, adSample);
    }

    /**
     * {@link AnetworkAdvertising} Module의 초기화 상태를 반환한다.
     *
     * @return 초기화 상태
     */
    public static boolean isInitialized() {
        return initialized;
    }

    /**
     * 초기화 시 설정한 Sample 사용 여부를 반환한다.
     *
     * @return
     */
    public static boolean isSampleEnabled() {
        if (isInitialized()) {
            return instance.adSampler.getSample();
        } else {
            Log.e("ANETWORK_SDK", ErrorCode.ANETWORK_ADVERTISING_IS_NOT_INITIALIZED.getMessage());
            return false;
        }
    }

    /**
     * 광고 활성여부 확인
     *
     * @return
     */
    public static boolean isEnable() {
        if (isInitialized()) {
            return sdkEnabled;
        } else {
            Log.e("ANETWORK_SDK", ErrorCode.ANETWORK_ADVERTISING_IS_NOT_INITIALIZED.getMessage());
            return false;
        }
    }

    /**
     * Client에서 광고의 활성여부를 변경할 수 있다. SharedPreference와 각 광고 설정에 해당 정보가 저장된다.
     *
     * @param flag
     */
    public static void setEnable(Context context, boolean flag) {
        // Before initialize() the change is not saved, and only an info log is written.
        if (isInitialized()) {
            PreferenceStore store = new PreferenceStore(context, "com.norroza.android.sdk.utility.S_P_N_A");
            // Stored first so initializeInternal picks up the same value on the next launch.
            store.getPreferences().edit().putBoolean("s_p_k_a_a_a_e", flag).apply();

            // The same flag is written into the base, fullscreen banner and video configs so each
            // of them follows the client's setting.
            saveBaseConfig(context, flag);
            saveFullscreenBannerConfig(context, flag);
            saveVideoConfig(context, flag);

            sdkEnabled = flag;
        } else {
            Log.i("ANETWORK_SDK", ErrorCode.ANETWORK_ADVERTISING_IS_NOT_INITIALIZED.getMessage());
        }
    }

    /**
     * {@link AdCategory#FULL_SCREEN_BANNER}의 {@link AnetworkFullScreenBannerAdListener}를 셋팅한다.
     *
     * @param listener
     */
    public static void setFullscreenBannerAdListener(AnetworkFullScreenBannerAdListener listener) {

        if (!isInitialized()) {
            Log.e("ANETWORK_SDK", ErrorCode.ANETWORK_ADVERTISING_IS_NOT_INITIALIZED.getMessage() +
                    " - Can't set fullscreen banner ad listener");
        } else if (instance.fullscreenBannerAd == null) {
            // The banner methods report a missing ad with the log Logger's error, and the video
            // methods with a debug line.
            com.norroza.log.Logger.error("ANETWORK_SDK", "Fullscreen banner ad is not created - Can't set fullscreen banner ad listener");
        } else {
            ((FullScreenBannerAd) instance.fullscreenBannerAd.getAdapter()).setListener(listener);
        }
    }

    /**
     * {@link AdCategory#REWARD_VIDEO}의 {@link AnetworkVideoAdListener}를 셋팅한다.
     *
     * @param listener
     */
    public static void setVideoAdListener(AnetworkVideoAdListener listener) {

        if (!isInitialized()) {
            Log.e("ANETWORK_SDK", ErrorCode.ANETWORK_ADVERTISING_IS_NOT_INITIALIZED.getMessage() +
                    " - Can't set video ad listener");
        } else if (instance.videoAd == null) {
            Logger.debug("Video ad is not created - Can't set video ad listener");
        } else {
            ((com.norroza.android.sdk.advertising.controller.banner.VideoAd) instance.videoAd.getAdapter()).setListener(listener);
        }
    }

    /**
     * {@link AdCategory#FULL_SCREEN_BANNER}광고를 보여준다.
     */
    public static void showFullscreenBannerAd(Context context) {

        if (!isInitialized()) {
            Log.e("ANETWORK_SDK", ErrorCode.ANETWORK_ADVERTISING_IS_NOT_INITIALIZED.getMessage() +
                    " - Can't show fullscreen banner ad");
        } else if (instance.fullscreenBannerAd == null) {
            com.norroza.log.Logger.error("ANETWORK_SDK", "Fullscreen banner ad is not created - Can't show fullscreen banner ad");
        } else {
            instance.fullscreenBannerAd.show(context);
        }
    }

    /**
     * {@link AdCategory#REWARD_VIDEO}광고를 보여준다.
     */
    public static void showVideoAd(Context context) {
        // Each branch returns early; when the ad is missing nothing is shown.
        if (!isInitialized()) {
            Log.e("ANETWORK_SDK", ErrorCode.ANETWORK_ADVERTISING_IS_NOT_INITIALIZED.getMessage() +
                    " - Can't show video ad");
            return;
        } else if (instance.videoAd == null) {
            Logger.debug("Video ad is not created - Can't show video ad");
            return;
        } else {
            instance.videoAd.show(context);
        }
    }


    /**
     * {@link AdCategory#FULL_SCREEN_BANNER}이 준비 되었는지 확인한다.
     *
     * @return
     */
    public static boolean isFullscreenBannerAdReady() {
        boolean isLoaded = false;

        if (!isInitialized()) {
            Log.e("ANETWORK_SDK", ErrorCode.ANETWORK_ADVERTISING_IS_NOT_INITIALIZED.getMessage() +
                    " - Can't check fullscreen banner ad is ready");
        } else if (instance.fullscreenBannerAd == null) {
            com.norroza.log.Logger.error("ANETWORK_SDK", "Fullscreen banner ad is not created - Can't check fullscreen banner ad is ready");
        } else {
            isLoaded = instance.fullscreenBannerAd.isLoaded();
        }

        return isLoaded;
    }

    /**
     * {@link AdCategory#FULL_SCREEN_BANNER}이 보이는 중인지 확인한다.
     *
     * @return
     */
    public static boolean isFullscreenBannerAdVisible() {
        boolean isVisible = false;

        if (!isInitialized()) {
            Log.e("ANETWORK_SDK", ErrorCode.ANETWORK_ADVERTISING_IS_NOT_INITIALIZED.getMessage() +
                    " - Can't check fullscreen banner ad visibility");
        } else if (instance.fullscreenBannerAd == null) {
            com.norroza.log.Logger.error("ANETWORK_SDK", "Fullscreen banner ad is not created - Can't check fullscreen banner ad visibility");
        } else {
            isVisible = instance.fullscreenBannerAd.isShowing();
        }

        return isVisible;
    }

    /**
     * {@link AdCategory#REWARD_VIDEO}이 준비 되었는지 확인한다.
     *
     * @return
     */
    public static boolean isVideoAdReady() {
        if (!isInitialized()) {
            Log.e("ANETWORK_SDK", ErrorCode.ANETWORK_ADVERTISING_IS_NOT_INITIALIZED.getMessage() +
                    " - Can't check video ad is ready");
            return false;
        } else if (instance.videoAd == null) {
            Logger.debug("Video ad is not created - Can't check video ad is ready");
            return false;
        } else {
            return instance.videoAd.isLoaded();
        }
    }

    /**
     * {@link AdCategory#REWARD_VIDEO}이 보이는 중인지 확인한다.
     *
     * @return
     */
    public static boolean isVideoAdVisible() {
        if (!isInitialized()) {
            Log.e("ANETWORK_SDK", ErrorCode.ANETWORK_ADVERTISING_IS_NOT_INITIALIZED.getMessage() +
                    " - Can't check video ad visibility");
            return false;
        } else if (instance.videoAd == null) {
            Logger.debug("Video ad is not created - Can't check video ad visibility");
            return false;
        } else {
            return instance.videoAd.isShowing();
        }
    }
}
