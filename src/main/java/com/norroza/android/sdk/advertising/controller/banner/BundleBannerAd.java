/*
 * Banner controller base that also serves as a LifecycleListener. It stores the AdView passed to
 * setAdView for subclasses to use and gives every lifecycle callback an empty body, so a subclass
 * overrides only the callbacks it needs.
 */
package com.norroza.android.sdk.advertising.controller.banner;

import android.content.Context;
import android.os.Bundle;

import com.norroza.android.sdk.advertising.ad.impl.AdBase;
import com.norroza.android.sdk.advertising.view.listener.AdView;
import com.norroza.android.sdk.advertising.view.listener.LifecycleListener;
import com.norroza.android.sdk.advertising.model.request.AdRequest;

public abstract class BundleBannerAd extends BaseBannerAd implements LifecycleListener {

    /**
     * Set only by setAdView and null until then, so subclasses must check it before use.
     */
    protected AdView callback;

    public BundleBannerAd(AdBase adEntity, AdRequest sampler) {
        super(adEntity, sampler);
    }

    @Override
    public void onCreate(Context context, Bundle savedInstanceState) {

    }

    @Override
    public void setAdView(AdView callback) {
        this.callback = callback;
    }

    @Override
    public void onSaveInstanceState(Context context, Bundle outState) {

    }

    @Override
    public void onStart(Context context) {

    }

    @Override
    public void onResume(Context context) {

    }

    @Override
    public void onPause(Context context) {

    }

    @Override
    public void onStop(Context context) {

    }

    @Override
    public void onRestart(Context context) {

    }

    @Override
    public void onDestroy(Context context) {

    }


}
