package com.norroza.android.sdk.advertising.view.web;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;

import com.norroza.android.sdk.advertising.view.BaseWebView;

/**
 * A web view for ads: their HTML calls the "anetwork_sdk" bridge from JavaScript.
 */
public class BaseAdWebView extends BaseWebView {

    @SuppressLint("SetJavaScriptEnabled")
    public BaseAdWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
    }
}
