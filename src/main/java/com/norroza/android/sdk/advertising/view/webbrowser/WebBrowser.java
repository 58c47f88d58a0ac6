package com.norroza.android.sdk.advertising.view.webbrowser;

import android.view.View;
import android.view.ViewGroup;

import java.util.Map;

/**
 * The in-app browser as its activity drives it.
 */
public interface WebBrowser {

    /**
     * Builds the browser's views; it comes before load and the lifecycle calls.
     */
    void initialize();

    void load(String url, Map<String, String> headers);

    void onStart();

    void onResume();

    void onPause();

    void onStop();

    void onDestroy();

    /**
     * @return true if the browser went back in its history
     */
    boolean handleBackPressed();

    View getView();

    void setLayoutParams(ViewGroup.LayoutParams params);
}
