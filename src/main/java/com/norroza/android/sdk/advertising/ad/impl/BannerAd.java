package com.norroza.android.sdk.advertising.ad.impl;

import android.content.Context;
import android.support.annotation.MainThread;
import android.support.annotation.NonNull;
import android.view.View;

import com.norroza.android.sdk.advertising.AdControllerAction;
import com.norroza.android.sdk.advertising.ad.Ad;
import com.norroza.android.sdk.advertising.ad.AdType;
import com.norroza.android.sdk.advertising.ad.listener.AnetworkBannerAdListener;
import com.norroza.android.sdk.advertising.controller.banner.BaseBannerAd;
import com.norroza.android.sdk.advertising.model.SampleSetting;
import com.norroza.android.sdk.utility.util.Logger;

/**
 * Banner ad backed by a banner controller; must be used on the main thread.
 */
@MainThread
public final class BannerAd extends AdBase implements Ad {

    public BannerAd(AnetworkBannerAdListener listener, AdType adType, AdSize adSize, int requestId, String placementId) {
        super(adType, adSize, requestId, listener, placementId);
    }

    /**
     * Create @{@link Ad} with @{@link AdSize#BANNER} size and register its controller
     *
     * @param placementId anetwork internal placement id
     * @return new instance of Ad
     */
    public static BannerAd create(final Context context,
                                  View viewHolder, AnetworkBannerAdListener listener, String placementId,
                                  @NonNull SampleSetting sampleSetting) {
        // The id comes from Logger, unlike the random ids used by full banner ads.
        final int requestId = Logger.generateId();
        final BannerAd ad = new BannerAd(listener, AdType.BANNER, AdSize.BANNER, requestId, placementId);
        final BaseBannerAd baseAdapter = com.norroza.android.sdk.advertising.controller.banner.BannerAd.create(context, viewHolder, ad, placementId, sampleSetting);
        // The adapter must be set before the broadcast so the ad is usable once its controller is
        // registered.
        ad.setAdapter(baseAdapter);
        // Registers the controller under the same id stored in the ad.
        AdControllerAction.addBannerController(context, String.valueOf(requestId));
        return ad;
    }

    /**
     * Create @{@link Ad} without listener
     *
     * @param placementId anetwork internal placement id
     * @return new instance of Ad
     */
    public static BannerAd create(final Context context, View viewHolder, String placementId, @NonNull SampleSetting sampleSetting) {
        // A null listener is allowed; it can be set later through setListener.
        return create(context, viewHolder, null, placementId, sampleSetting);
    }

    /**
     * @see #create(Context, View, AnetworkBannerAdListener, String, SampleSetting) create
     */
    @Override
    public void show(Context context) {
        adapter.show(context);
    }

    @Override
    public void showAt(Context context, int duration) {
        adapter.load(context, duration);
    }

    /**
     * Set listener on this ad and on its banner controller
     *
     * @param listener
     */
    @Override
    public void setListener(AnetworkBannerAdListener listener) {
        this.listener = listener;
        // The cast assumes the adapter was made by create; an adapter of another type set through
        // setAdapter throws ClassCastException.
        com.norroza.android.sdk.advertising.controller.banner.BannerAd adapter = (com.norroza.android.sdk.advertising.controller.banner.BannerAd) this.adapter;
        adapter.setAdListener(listener);
    }

    /**
     * @return boolean that is {@code true} if the ad is loaded or {@code false} if it is not.
     */
    @Override
    public boolean isLoaded() {
        return adapter.isLoaded();
    }

    @Override
    public void load(Context context) {
        adapter.load(context, -1);
    }

    /**
     * @return boolean that is {@code true} if the ad is showing or {@code false} if it is not.
     */
    @Override
    public boolean isShowing() {
        return adapter.isShown();
    }

    @Override
    public void destroy(Context context) {
        adapter.unregister(context);
    }
}
