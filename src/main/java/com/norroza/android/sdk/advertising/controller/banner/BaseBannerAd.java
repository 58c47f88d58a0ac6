/*
 * Holds the state and lifecycle shared by banner controllers. The broadcast action is the ad
 * entity's request id, and three flags track progress: initialized after a successful load, loaded
 * once content is ready, and shown while visible. Subclasses must call through to load, which
 * registers the receiver. unregister acts only on an initialized ad and then resets all three
 * flags.
 */
package com.norroza.android.sdk.advertising.controller.banner;

import android.content.Context;
import android.support.annotation.CallSuper;

import com.norroza.android.sdk.advertising.ad.impl.AdBase;
import com.norroza.android.sdk.advertising.model.request.AdRequest;
import com.norroza.android.sdk.utility.controller.ControllerReceiver;
import com.norroza.android.sdk.utility.util.Logger;
import com.norroza.android.sdk.utility.util.error.ErrorCode;
import com.soldenia.yajm.JobRequest;

public abstract class BaseBannerAd extends ControllerReceiver {
    protected AdRequest sampler;
    protected boolean loaded = false;
    protected boolean initialized = false;
    protected boolean shown = false;

    protected final AdBase adEntity;

    public BaseBannerAd(AdBase adEntity, AdRequest adSampler) {
        super(String.valueOf(adEntity.getRequestId()));
        this.adEntity = adEntity;
        this.sampler = adSampler;
    }

    @CallSuper
    public void load(Context context, int refreshTime) {
        register(context);

    }

    public boolean isLoaded() {
        return loaded;
    }

    public abstract void show(Context context);

    public boolean isShown() {
        return shown;
    }

    public abstract void hide(Context context);

    public boolean isSampling() {
        return sampler.isSample();
    }

    @Override
    public void unregister(Context context) {
        if (!initialized) {
            Logger.warning(ErrorCode.AD_IS_NOT_LOADED.getMessage());
            return;
        }
        super.unregister(context);
        initialized = false;
        shown = false;
        loaded = false;
    }

    @Override
    public void cancelJobs(Context context) {
        if (jobId != null) {
            JobRequest.cancelByTag(context, jobId);
        }
    }
}
