/*
 * Hosts an in-app browser full screen: onCreate builds a BrowserLayout inside a RelativeLayout,
 * initializes it, then loads the url and headers carried by the launching intent. Lifecycle
 * callbacks are forwarded to the browser, and the back key first walks the browser's history.
 */
package com.norroza.android.sdk.advertising.view.webbrowser;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import java.util.HashMap;

public final class AnetworkWebBrowserActivity extends Activity {

    /**
     * a {@link WebBrowser} which is the main browser
     */
    private WebBrowser browser;

    /**
     * Load intent params from the given intent
     *
     * @param intent the intent carrying url and headers
     */
    private void loadIntent(Intent intent) {
        // Extra "data" holds the url and "a_c_h" the header map; without a url nothing loads,
        // while a missing map is passed on as null.
        if (intent != null) {
            String url = intent.getStringExtra("data");
            @SuppressWarnings("unchecked")
            HashMap<String, String> map =
                    (HashMap<String, String>) intent.getSerializableExtra("a_c_h");
            if (url != null) {
                browser.load(url, map);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The activity closes only when the browser has no earlier non-blank page to return to.
        if (!browser.handleBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        RelativeLayout.LayoutParams lp =
                new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        browser = new BrowserLayout(this);
        browser.setLayoutParams(lp);

        RelativeLayout frameLayout = new RelativeLayout(this, null);
        frameLayout.addView(browser.getView());
        setContentView(frameLayout);

        // initialize must run before loadIntent, because load uses the web view that initialize
        // creates.
        browser.initialize();
        loadIntent(getIntent());

    }

    @Override
    protected void onDestroy() {
        if (browser != null) {
            browser.onDestroy();
            browser = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        browser.onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resuming attaches a fresh event listener, so title, address and progress updates reach
        // the views only while the activity is resumed.
        browser.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
        browser.onStart();
    }

    @Override
    protected void onStop() {
        browser.onStop();
        super.onStop();

    }

}
