package com.norroza.android.sdk.advertising.view.webbrowser;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.util.AttributeSet;
import android.webkit.ConsoleMessage;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.norroza.android.sdk.advertising.view.BaseWebView;
import com.norroza.log.Logger;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * The type Browser web view.
 */
@SuppressLint("SetJavaScriptEnabled")
public class BrowserWebView extends BaseWebView {


    /**
     * listener for getting web view events.
     */
    private WebViewListener listener;

    /**
     * check if title need to get.
     */
    private boolean titlePending = true;

    /**
     * Instantiates a new Browser web view.
     *
     * @param context the context
     * @param attrs   the attrs
     */
    public BrowserWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setBuiltInZoomControls(true);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
            getSettings().setDisplayZoomControls(false);
        }
        this.setWebChromeClient(new WebChromeClient() {

            // Returning true marks console messages as handled, so page output is not logged.
            @Override
            public boolean onConsoleMessage(ConsoleMessage cMsg) {
                // disable console log
                return true;
            }

            @Override

            public void onProgressChanged(WebView view, int progress) {
                if (listener != null)
                    listener.onProgressChanged(progress);
            }
        });

        this.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // The layout reacts to a blank page by reloading the stored url.
                if (url.equals("about:blank")) {
                    if (listener != null)
                        listener.onBlankPageLoaded();
                }
                super.onPageFinished(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Only the first intercepted navigation updates the title and address bar. The
                // flag is cleared first because setTitleAndAddrBar requires it to be false.
                if (titlePending) {
                    titlePending = false;
                    setTitleAndAddrBar(url);
                }
                if (listener != null) {
                    listener.onUrlLoading();
                }

                // java.net.URL rejects schemes it has no handler for. Such a url is handed to
                // another app through ACTION_VIEW, and the listener closes the browser.
                try {
                    // a well-formed URL stays in this web view
                    new URL(url);
                } catch (MalformedURLException e) {
                    try {
                        Intent i = new Intent(Intent.ACTION_VIEW);
                        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        i.setData(Uri.parse(url));
                        // NEW_TASK is needed because this context may not be an activity.
                        context.startActivity(i);
                    } catch (ActivityNotFoundException e1) {
                        Logger.error("ANETWORK_SDK", "can't find an activity for this url -> " + url);
                    }
                    if (listener != null)
                        listener.onExternalOpened();
                    return true;
                }
                return super.shouldOverrideUrlLoading(view, url);
            }
        });

        this.getSettings()
                .setJavaScriptEnabled(true);

        this.getSettings().setDomStorageEnabled(true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // From API 17, media may autoplay without a user gesture.
            this.getSettings().setMediaPlaybackRequiresUserGesture(false);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // From API 21, mixed content and third-party cookies are off by default, so both are
            // enabled here.
            this.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            CookieManager.getInstance().setAcceptThirdPartyCookies(this, true);
        }
    }

    /**
     * Sets title and address bar from url.
     *
     * @param url the url
     */
    private void setTitleAndAddrBar(String url) {
        // With no listener set, the one-shot title update is used up without effect.
        if (listener != null && !titlePending) {
            // set title for web page once domain and address url bars
            try {
                String title = new URL(url).getHost();
                listener.onTitleChanged(title);
            } catch (MalformedURLException e) {
                Logger.error("ANETWORK_SDK", "cant set title for browser -> " + e.getLocalizedMessage());
            }
            // set address bar data
            listener.onUrlChanged(url);
            // show the progress
            listener.onLoadStarted();
        }
    }

    /**
     * Sets web stuff listener.
     *
     * @param listener the listener
     */
    public void setWebStuffListener(WebViewListener listener) {
        this.listener = listener;
    }

    /**
     * The interface Web view listener.
     */
    public interface WebViewListener {
        /**
         * On load started.
         */
        void onLoadStarted();

        /**
         * On progress changed.
         *
         * @param newProgress the new progress
         */
        void onProgressChanged(int newProgress);

        /**
         * On url changed.
         *
         * @param url the url
         */
        void onUrlChanged(String url);

        /**
         * On a url opened outside the browser.
         */
        void onExternalOpened();

        /**
         * On title changed.
         *
         * @param title the title
         */
        void onTitleChanged(String title);

        /**
         * On blank page loaded.
         */
        void onBlankPageLoaded();

        /**
         * On url loading.
         */
        void onUrlLoading();
    }

}
