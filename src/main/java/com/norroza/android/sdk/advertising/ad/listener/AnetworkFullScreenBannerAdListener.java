/*
 * Callback contract for full-screen banner ads: an error callback with a numeric code and message,
 * plus load, show, close, click and destroy notifications.
 */
package com.norroza.android.sdk.advertising.ad.listener;

/**
 * Listener for full screen banners
 */
public interface AnetworkFullScreenBannerAdListener extends AnetworkAdListener {

    void onAnetworkFullscreenBannerError( int errorCode,
                                          String errorMessage);

    void onAnetworkFullscreenBannerLoad();

    void onAnetworkFullscreenBannerShow();

    void onAnetworkFullscreenBannerClosed();

    void onAnetworkFullscreenBannerClick();

    void onAnetworkFullscreenBannerDestroy();

}
