/*
 * Abstract base that adds nothing to AdBase: its constructor forwards every argument unchanged,
 * and FullBannerAd and VideoAd extend it.
 */
package com.norroza.android.sdk.advertising.ad.impl;

import com.norroza.android.sdk.advertising.ad.AdType;
import com.norroza.android.sdk.advertising.ad.listener.AnetworkAdListener;

public abstract class AbstractAd extends AdBase {
    public AbstractAd(AdType adType, AdSize adSize, int requestId, AnetworkAdListener listener, String placementId) {
        super(adType, adSize, requestId, listener, placementId);
    }
}
