/*
 * Holds the state shared by the ad wrappers: a fixed type, size, request id and placement id, plus
 * a listener and a controller adapter that can change later. The create factories build the ad
 * first and then call setAdapter. Until that call adapter is null, so the wrapper methods that
 * delegate to it depend on that order.
 */
package com.norroza.android.sdk.advertising.ad.impl;

import com.norroza.android.sdk.advertising.ad.AdType;
import com.norroza.android.sdk.advertising.ad.listener.AnetworkAdListener;
import com.norroza.android.sdk.advertising.controller.banner.BaseBannerAd;

public abstract class AdBase {

    protected final AdType adType;

    protected final int requestId;

    protected final AdSize adSize;

    protected final String placementId;

    protected AnetworkAdListener listener;

    /**
     * Null until setAdapter; FullBannerAd and VideoAd set it back to null in destroy.
     */
    protected BaseBannerAd adapter;

    public AdBase(AdType adType, AdSize adSize, int requestId, AnetworkAdListener listener, String placementId) {
        this.adType = adType;
        this.adSize = adSize;
        this.requestId = requestId;
        this.listener = listener;
        this.placementId = placementId;
    }

    public void setListener(AnetworkAdListener listener) {
        this.listener = listener;
    }

    public void setAdapter(BaseBannerAd adapter) {
        this.adapter = adapter;
    }

    public AdSize getAdSize() {
        return adSize;
    }

    public String getPlacementId() {
        return placementId;
    }

    public BaseBannerAd getAdapter() {
        return adapter;
    }

    public int getRequestId() {
        return requestId;
    }

    public AnetworkAdListener getListener() {
        return listener;
    }
}
