/*
 * Callbacks mirroring the Android activity lifecycle stages, each given a Context (and a Bundle
 * for create and save), plus setAdView to hand over an AdView.
 */
package com.norroza.android.sdk.advertising.view.listener;

import android.content.Context;
import android.os.Bundle;

public interface LifecycleListener {

    void onCreate(Context context, Bundle bundle);

    void onStart(Context context);

    void onResume(Context context);

    void onPause(Context context);

    void onStop(Context context);

    void onDestroy(Context context);

    void onRestart(Context context);

    void onSaveInstanceState(Context context, Bundle bundle);

    void setAdView(AdView adView);
}
