/*
 * Binds an HTTP client, a request and a target URL so a request can be set up once and run later.
 * execute hands the stored client and URL to the request's fetch and returns its result.
 */
package com.norroza.android.sdk.advertising.request;

import com.norroza.android.sdk.utility.request.BaseRequest;
import com.norroza.http.HttpClient;
import com.norroza.http.Result;

import org.json.JSONObject;

public final class RemoteJsonFetcher {

    private HttpClient httpClient;
    private BaseRequest request;
    private String url;

    public RemoteJsonFetcher(HttpClient httpClient, BaseRequest request, String url) {
        this.httpClient = httpClient;
        this.request = request;
        this.url = url;
    }

    public Result<JSONObject> execute() throws Exception {
        return request.fetch(httpClient, url);
    }
}
