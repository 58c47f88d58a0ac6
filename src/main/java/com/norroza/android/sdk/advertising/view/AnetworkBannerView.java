package com.norroza.android.sdk.advertising.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.norroza.android.sdk.advertising.AnetworkAdvertising;
import com.norroza.android.sdk.advertising.ad.impl.BannerAd;
import com.norroza.android.sdk.advertising.ad.listener.AnetworkBannerAdListener;
import com.norroza.android.sdk.advertising.model.SampleSetting;
import com.norroza.android.sdk.utility.util.Logger;
import com.norroza.android.sdk.utility.util.error.ErrorCode;
import com.norroza.android.sdk.utility.util.common.ClientMetadata;

/**
 * Anetwork Banner View extends {@link AdContainerView}
 */
public final class AnetworkBannerView extends AdContainerView {

    /**
     * Banner ad
     */
    private BannerAd anetworkBannerAd;

    /**
     * {@inheritDoc}
     */
    public AnetworkBannerView(Context context) {
        this(context, null);
    }

    /**
     * {@inheritDoc}
     */
    public AnetworkBannerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * {@inheritDoc}
     */
    public AnetworkBannerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Without initialization the ad field stays null. The null-guarded methods below then do
        // nothing, while hide, isReady, isVisible, load and show dereference it directly.
        if (!AnetworkAdvertising.isInitialized()) {
            Log.e("ANETWORK_SDK", ErrorCode.ANETWORK_ADVERTISING_IS_NOT_INITIALIZED.getMessage() + " - Can't create banner ad");
            return;
        }

        // The ad is shown at this view's ID, so a usable ID is required; both NO_ID (-1) and 0 are
        // treated as unset.
        if (getId() == View.NO_ID || getId() == 0) {
            final int id = Logger.generateId();
            setId(id);
            Logger.warning("You must set an ID for AnetworkBannerView, we implicitly generate an id:"
                    + id + " - for preventing further problems please set id explicitly.");
        }

        // The sample flag is read once here, so changing it later does not affect an already
        // created banner view.
        anetworkBannerAd = BannerAd.create(context, this, ClientMetadata.getInstance(context).getAppToken(),
                new SampleSetting(AnetworkAdvertising.isSampleEnabled()));

        // Reached only when the SDK was initialized; otherwise the constructor returned early
        // above.
        Logger.debug("Banner ad created");
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void destroy() {
        if (anetworkBannerAd != null) {
            anetworkBannerAd.destroy(getContext());
            Logger.debug("Banner ad destroyed");
        }
        super.destroy();
    }

    /**
     * hide - hides ad
     *
     * @param context {@link Context}
     */
    public void hide(Context context) {
        anetworkBannerAd.getAdapter().hide(context);
    }

    /**
     * isReady - checks is ready to show or not
     *
     * @return true if ready to show else false
     */
    public boolean isReady() {
        return anetworkBannerAd.isLoaded();
    }

    /**
     * isVisible
     *
     * @return true if visible false if not
     */
    public boolean isVisible() {
        return anetworkBannerAd.isShowing();
    }

    /**
     * load - load ad and wait for show command
     *
     * @param context {@link Context}
     */
    public void load(Context context) {
        anetworkBannerAd.showAt(context, getId());
    }


    /**
     * Called when the view is attached to a window.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Null when the SDK was not initialized at construction; attaching then shows nothing.
        if (anetworkBannerAd != null)
            anetworkBannerAd.showAt(getContext(), getId());
    }

    /**
     * Called when view detached from window
     */
    @Override
    protected void onDetachedFromWindow() {
        // Detaching also removes all child views through the container, so a reattached instance
        // starts from an empty container.
        destroy();
        super.onDetachedFromWindow();
    }

    /**
     * Called when the window containing has change its focus.
     *
     * @param hasWindowFocus The new focus state of the window.
     */
    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        // Focus changes arrive even for an uninitialized view, hence the null check.
        if (anetworkBannerAd != null) {
            if (hasWindowFocus)
                anetworkBannerAd.show(getContext());
            else
                anetworkBannerAd.getAdapter().hide(getContext());
        }
    }

    /**
     * setListener - set {@link AnetworkBannerAdListener} type listener for listening Ad events
     *
     * @param listener {@link AnetworkBannerAdListener}
     */
    public void setListener(AnetworkBannerAdListener listener) {
        // A listener set on an uninitialized view is dropped, since there is no ad to hold it.
        if (anetworkBannerAd != null)
            anetworkBannerAd.setListener(listener);
    }

    /**
     * show - shows the ad
     *
     * @param context {@link Context}
     */
    public void show(Context context) {
        anetworkBannerAd.show(context);
    }
}
