package com.norroza.android.sdk.advertising.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.Window;

import com.norroza.android.sdk.advertising.AnetworkAdvertising;
import com.norroza.android.sdk.advertising.ad.impl.AbstractAd;
import com.norroza.android.sdk.advertising.ad.impl.AdCategory;
import com.norroza.android.sdk.advertising.view.listener.AdView;
import com.norroza.android.sdk.advertising.view.listener.LifecycleListener;
import com.norroza.android.sdk.advertising.util.ViewUtils;
import com.norroza.android.sdk.utility.AnetworkException;

/**
 * Interstitial class where SDK show fullscreen ad on it
 */
public final class AnetworkInterstitialActivity extends Activity implements AdView {

    /**
     * ad controller type
     */
    private LifecycleListener adController;

    /**
     * Only resume and destroy change this flag; while it is true the back key is ignored.
     */
    private boolean backBlocked = false;

    /**
     * Finishes this activity.
     */
    @Override
    public void pause() {
        this.finish();
    }

    /**
     * Attach a view to activity
     *
     * @param view {@link ViewGroup}
     */
    @Override
    public void attach(ViewGroup view) {
        setContentView(view);
    }

    /**
     * Blocks the back button.
     */
    @Override
    public void resume() {
        backBlocked = true;
    }

    /**
     * Unblocks the back button.
     */
    @Override
    public void destroy() {
        backBlocked = false;
    }

    @Override
    public void onBackPressed() {
        if (!backBlocked)
            super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must run before any content is set; requestWindowFeature throws once content exists, and
        // attach sets content later through the controller.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        ViewUtils.enableFullscreen(this);

        final Intent intent = getIntent();
        if (intent == null)
            throw new AnetworkException("AnetworkInterstitialActivity, intent is null");

        // The intent must carry an AdCategory under "fsat". A null intent, a missing type or no
        // matching ad throws, and the activity fails to start.
        final AdCategory type = (AdCategory) intent.getSerializableExtra("fsat");
        if (type == null)
            throw new AnetworkException("Interstitial ad type is null");

        final AbstractAd interstitialAd = AnetworkAdvertising.getAd(type);
        if (interstitialAd == null)
            throw new AnetworkException("AnetworkInterstitialActivity, Interstitial ad is null");

        // The ad's adapter must implement LifecycleListener, or this cast throws.
        adController = (LifecycleListener) interstitialAd.getAdapter();
        // The view is handed over before onStart so the controller can attach content and drive
        // pause, resume and destroy on this activity.
        adController.setAdView(this);

        adController.onStart(this);
    }

    /**
     * Perform any final cleanup before an activity is destroyed.
     */
    @Override
    protected void onDestroy() {
        if (adController != null)
            adController.onDestroy(this);
        super.onDestroy();
    }

    /**
     * Called as part of the activity lifecycle when an activity is going into the
     * background, but has not (yet) been killed.
     */
    @Override
    protected void onPause() {
        if (adController != null)
            adController.onPause(this);
        super.onPause();
    }

    /**
     * Called as part of the activity lifecycle to restore the UI state.
     *
     * @param savedInstanceState {@link Bundle}
     */
    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // No null check; onCreate either set adController or threw.
        adController.onCreate(this, savedInstanceState);
    }

    /**
     * Called as part of the activity lifecycle when an activity is about to go
     * into the foreground as the result of user interaction.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (adController != null)
            adController.onResume(this);
    }

    /**
     * Called as part of the activity lifecycle to save the UI state.
     *
     * @param outState {@link Bundle} output stream
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // No null check; onCreate either set adController or threw.
        adController.onSaveInstanceState(this, outState);
    }

    /**
     * Called as part of the activity lifecycle when an activity is becoming
     * visible to the user.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (adController != null)
            adController.onRestart(this);
    }

    /**
     * Called as part of the activity lifecycle when an activity is no longer
     * visible to the user because another activity is in the foreground.
     */
    @Override
    protected void onStop() {
        if (adController != null)
            adController.onStop(this);
        super.onStop();
    }
}
