package com.norroza.android.sdk.advertising.view;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.webkit.WebView;

import com.norroza.android.sdk.advertising.util.ViewUtils;

/**
 * The type Base web view.
 */
public class BaseWebView extends WebView {

    /**
     * Instantiates a new Base web view.
     *
     * @param context the context
     * @param attrs   the attrs
     */
    public BaseWebView(Context context, AttributeSet attrs) {
        // The application context is used so the web view keeps no reference to an activity.
        super(context.getApplicationContext(), attrs);
    }

    /**
     * This method removes all properties from the webview like cache, history , content and etc..
     * it should call before on removing the view.
     */
    public void resetContent() {
        // Clear all that matters from WebView
        stopLoading();
        clearCache(true);
        clearHistory();
        // Below API 18 clearView blanks the page; from 18 on, loading a blank page does the same
        // job.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            clearView();
        } else {
            loadUrl("about:blank");
        }

        setVisibility(GONE);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void destroy() {
        // Content is reset and the view detached before the native destroy, because a destroyed
        // WebView must not be called again.
        resetContent();
        ViewUtils.removeFromParent(this);
        removeAllViews();
        super.destroy();
    }
}
