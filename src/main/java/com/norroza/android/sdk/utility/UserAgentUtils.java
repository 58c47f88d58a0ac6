/*
 * Obtains the device's default WebView user agent string. It uses the public WebSettings API on
 * API 17 and above, and on older releases a reflective call with a temporary WebView as fallback.
 */
package com.norroza.android.sdk.utility;

import android.content.Context;
import android.os.Build;
import android.webkit.WebSettings;
import android.webkit.WebView;

import java.lang.reflect.Constructor;

public final class UserAgentUtils {

    public static class DefaultUserAgent {

        public static String getUserAgent(final Context context) {
            String userAgent;

            final Context appContext = context.getApplicationContext();
            // WebSettings.getDefaultUserAgent only exists from API 17, so older releases open the
            // hidden WebSettings(Context, WebView) constructor by reflection.
            if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
                WebSettings webSettings = null;
                try {
                    final Constructor<WebSettings> constructor = WebSettings.class.getDeclaredConstructor(Context.class, WebView.class);
                    constructor.setAccessible(true);
                    try {
                        webSettings = constructor.newInstance(appContext, null);
                        userAgent = webSettings.getUserAgentString();
                    } finally {
                        // Restores the constructor's accessibility whether or not instantiation
                        // succeeded; a SecurityException here is swallowed so the value already
                        // read is kept instead of falling back to the WebView path.
                        try {
                            constructor.setAccessible(false);
                        } catch (SecurityException ignored) {
                        }
                    }

                } catch (Exception ignored) {
                    // fall back to reading it from a temporary WebView
                    userAgent = getUserAgentFromWebView(appContext);
                }
            } else {
                userAgent = WebSettings.getDefaultUserAgent(appContext);
            }

            return userAgent;
        }


        private static String getUserAgentFromWebView(final Context context) {
            final Context appContext = context.getApplicationContext();

            // Reads the user agent right after construction, then clears and destroys the view so
            // no instance outlives the call.
            final WebView webView = new WebView(appContext);
            final String originalUserAgent = webView.getSettings().getUserAgentString();
            webView.clearHistory();
            webView.clearCache(true);
            webView.loadUrl("about:blank");
            webView.freeMemory();
            webView.onPause();
            webView.destroy();
            return originalUserAgent;
        }
    }
}
