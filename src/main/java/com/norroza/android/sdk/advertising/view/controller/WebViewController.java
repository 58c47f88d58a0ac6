/*
 * Watches a WebView page load and reports the outcome to a LoadListener: onLoaded when the page
 * finishes, or onFailure with a RemoteLogRecord when a load error arrives. The error callbacks and
 * onPageFinished share the hasError flag. Once an error has set it, later finish events are
 * ignored for the life of this controller. The listener can be swapped or cleared, and each
 * callback checks it for null before notifying it.
 */
package com.norroza.android.sdk.advertising.view.controller;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.norroza.android.sdk.advertising.view.listener.LoadListener;
import com.norroza.android.sdk.utility.model.RemoteLogRecord;
import com.norroza.android.sdk.utility.model.RemoteLogType;
import com.norroza.log.Logger;

public class WebViewController extends WebViewClient {

    private LoadListener listener;

    private RemoteLogRecord error;

    /**
     * Set by either onReceivedError overload and never cleared, so a controller used for a later
     * load stays silent even when that load succeeds.
     */
    private boolean hasError = false;

    public WebViewController(LoadListener listener) {
        super();
        this.listener = listener;
    }

    /**
     * After this, errors still update hasError and error, but no listener is told about any page
     * event.
     */
    public void clearListener() {
        this.listener = null;
    }

    public void setListener(LoadListener listener) {
        this.listener = listener;
    }

    @Override
    public void onPageFinished(WebView view, String url) {

        if (hasError) return; // Web Error 발생했으면 loaded 이벤트는 전달 안한다.

        super.onPageFinished(view, url);

        if (listener != null) {

            Context ctx = view.getContext();

            if (ctx != null) {
                listener.onLoaded(view.getContext());
            } else {
                Logger.error("ANETWORK_SDK", "context is null in WebViewController, onPageFinished");
            }

        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);

        // Setting the flag makes any later onPageFinished return early, so the listener does not
        // receive onLoaded after onFailure.
        hasError = true;

        error = new RemoteLogRecord(errorCode, description,  RemoteLogType.ADMIN, null, "WebViewCtrl");

        if (listener != null) {
            listener.onFailure(view.getContext(), error);
        }
    }

    @Override
    @TargetApi(Build.VERSION_CODES.M)
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        // Only the page itself fails the ad; the base method would report it a second time
        // through the overload above.
        if (!request.isForMainFrame())
            return;

        hasError = true;

        // WebResourceError gives its description as a CharSequence, hence the toString. The record
        // is otherwise built the same way as in the other overload.
        this.error = new RemoteLogRecord(error.getErrorCode(), error.getDescription().toString(), RemoteLogType.ADMIN, null, "webViewCtrl");

        if (listener != null) {
            listener.onFailure(view.getContext(), this.error);
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
        super.onReceivedHttpError(view, request, errorResponse);

        // HTTP error statuses are only recorded here. hasError stays false and no listener is
        // called, so a page answered with an error status can still report onLoaded.
        error = new RemoteLogRecord(
                errorResponse.getStatusCode(),
                "HttpError Occurred",
                RemoteLogType.ADMIN,
                null,
                "WebViewCtrl"
        );
    }
}
