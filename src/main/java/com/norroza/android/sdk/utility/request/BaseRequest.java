/*
 * Holds the JSON body provider given at construction; each subclass implements fetch to send it to
 * a URL with a supplied HTTP client.
 */
package com.norroza.android.sdk.utility.request;

import android.support.annotation.NonNull;

import com.norroza.android.sdk.advertising.util.JsonProvider;
import com.norroza.http.HttpClient;
import com.norroza.http.HttpResponse;

public abstract class BaseRequest {

    protected JsonProvider body;

    public BaseRequest(JsonProvider body) {
        this.body = body;
    }

    public abstract HttpResponse fetch(@NonNull HttpClient client, @NonNull String url) throws Exception;

}
