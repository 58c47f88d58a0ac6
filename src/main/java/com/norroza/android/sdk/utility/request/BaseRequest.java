package com.norroza.android.sdk.utility.request;

import android.support.annotation.NonNull;

import com.norroza.android.sdk.advertising.util.JsonProvider;
import com.norroza.http.HttpClient;
import com.norroza.http.HttpResponse;

/**
 * Each subclass decides how to send; the provider given here supplies the JSON body.
 */
public abstract class BaseRequest {

    protected JsonProvider sdkContext;

    public BaseRequest(JsonProvider context) {
        this.sdkContext = context;
    }

    public abstract HttpResponse fetch(@NonNull HttpClient provider, @NonNull String url) throws Exception;

}
