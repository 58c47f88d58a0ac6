package com.norroza.android.sdk.advertising.ad.listener;

import com.norroza.android.sdk.advertising.view.AnetworkBannerView;

public interface AnetworkBannerAdListener extends AnetworkAdListener {

    /**
     * Callback triggered upon error of loading AnetworkBannerView
     *
     * @param anetworkBannerView AnetworkBannerView which generated error during request
     * @param errorCode          error code if any
     * @param error              error message if any
     */
    void onAnetworkBannerAdError(AnetworkBannerView anetworkBannerView, int errorCode, String error);

    /**
     * Callback triggered upon load of AnetworkBannerView
     *
     * @param anetworkBannerView loaded AnetworkBannerView
     */
    void onAnetworkBannerAdLoad(AnetworkBannerView anetworkBannerView);

    /**
     * Callback triggered upon  show of AnetworkBannerView
     *
     * @param anetworkBannerView shown AnetworkBannerView
     */
    void onAnetworkBannerAdShow(AnetworkBannerView anetworkBannerView);

    /**
     * Callback triggered upon hide of AnetworkBannerView
     *
     * @param anetworkBannerView hidden AnetworkBannerView
     */
    void onAnetworkBannerAdHide(AnetworkBannerView anetworkBannerView);

    /**
     * Callback triggered upon click on AnetworkBannerView
     *
     * @param anetworkBannerView clicked AnetworkBannerView
     */
    void onAnetworkBannerAdClick(AnetworkBannerView anetworkBannerView);

    void onAnetworkBannerAdDestroy(AnetworkBannerView anetworkBannerView);
}
