package com.norroza.android.sdk.advertising.ad.impl;

import android.content.Context;
import android.support.annotation.MainThread;
import android.support.annotation.NonNull;

import com.norroza.android.sdk.advertising.AdControllerAction;
import com.norroza.android.sdk.advertising.ad.AdType;
import com.norroza.android.sdk.advertising.ad.listener.AnetworkAdListener;
import com.norroza.android.sdk.advertising.ad.listener.AnetworkFullScreenBannerAdListener;
import com.norroza.android.sdk.advertising.controller.banner.BaseBannerAd;
import com.norroza.android.sdk.advertising.controller.banner.FullScreenBannerAd;
import com.norroza.android.sdk.advertising.model.SampleSetting;
import com.norroza.android.sdk.advertising.util.RandomUtil;

/**
 * Full screen banner ad; must be used on the main thread.
 */
@MainThread
public final class FullBannerAd extends AbstractAd {

    public FullBannerAd(AdType adType, AdSize adSize, int requestId, AnetworkAdListener listener, String placementId) {
        super(adType, adSize, requestId, listener, placementId);
    }

    /**
     * Create new full banner ad with {@link AdSize#FULL_BANNER} size and register its controller
     *
     * @param placementId anetwork internal placement id
     * @return new instance of the ad
     */
    public static FullBannerAd create(final Context context,
                                            AnetworkFullScreenBannerAdListener listener, String placementId,
                                            @NonNull SampleSetting sampleSetting) {
        // The id is random, so two ads could share an id and clash in controller broadcasts.
        final int requestId = RandomUtil.nextRandomInt();
        // The type is BANNER; only the size marks it as full screen.
        final FullBannerAd ad = new FullBannerAd(AdType.BANNER, AdSize.FULL_BANNER, requestId, listener, placementId);
        final BaseBannerAd baseAdapter = FullScreenBannerAd.create(context, ad, placementId, sampleSetting);
        ad.setAdapter(baseAdapter);
        AdControllerAction.addFullBannerController(context, String.valueOf(requestId));
        return ad;
    }

    /**
     * Delegates to the adapter's show.
     */
    public void show(Context context) {
        adapter.show(context);
    }

    /**
     * @return boolean that is {@code true} if the ad is loaded or {@code false} if it is not.
     */
    public boolean isLoaded() {
        return adapter.isLoaded();
    }

    /**
     * Passes -1 as the duration to the controller's load.
     */
    public void load(Context context) {
        adapter.load(context, -1);
    }

    /**
     * @return boolean that is {@code true} if the ad is showing or {@code false} if it is not.
     */
    public boolean isShowing() {
        return adapter.isShown();
    }

    /**
     * Destroy ad and drop its adapter
     */
    public void destroy(Context context) {
        adapter.unregister(context);
        adapter = null;
    }
}
