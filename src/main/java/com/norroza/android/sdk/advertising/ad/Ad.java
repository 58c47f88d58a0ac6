package com.norroza.android.sdk.advertising.ad;

import android.content.Context;

import com.norroza.android.sdk.advertising.ad.listener.AnetworkBannerAdListener;

/**
 * Lifecycle of a displayable ad: load, show, report state and destroy.
 */
public interface Ad {
    void show(Context context);

    /**
     * Implementations may read the int as something other than a position.
     */
    void showAt(Context context, int position);

    /**
     * Set the listener of the ad.
     *
     * @param listener the listener to set
     */
    void setListener(AnetworkBannerAdListener listener);

    /**
     * Return the loading state of the ad.
     *
     * @return boolean that is {@code true} if the ad is loaded or {@code false} if it is not.
     */
    boolean isLoaded();

    void load(Context context);

    /**
     * Return the showing state of the ad.
     *
     * @return boolean that is {@code true} if the ad is showing or {@code false} if it is not.
     */
    boolean isShowing();

    /**
     * Implementations may drop their adapter, after which other calls can fail.
     */
    void destroy(Context context);
}
