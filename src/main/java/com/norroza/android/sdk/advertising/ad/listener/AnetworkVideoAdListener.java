package com.norroza.android.sdk.advertising.ad.listener;

/**
 * Listener for video ads
 */
public interface AnetworkVideoAdListener extends AnetworkAdListener {

    /**
     * Callback triggered upon error of loading video
     *
     * @param errorCode    error code if any
     * @param errorMessage error message if any
     */
    void onAnetworkVideoAdError(int errorCode, String errorMessage);

    /**
     * Callback triggered upon load of video
     */
    void onAnetworkVideoAdLoad();

    /**
     * Callback triggered upon start of video
     */
    void onAnetworkVideoAdShow();

    /**
     * Callback triggered upon complete of video
     */
    void onAnetworkVideoAdComplete();

    /**
     * Callback triggered upon closing of video
     */
    void onAnetworkVideoAdClosed();

    /**
     * Callback triggered upon click during video
     */
    void onAnetworkVideoAdClick();

    void onAnetworkVideoAdDestroy();

}
