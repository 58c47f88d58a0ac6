package com.norroza.android.sdk.advertising.request;

import com.norroza.android.sdk.utility.request.BaseRequest;
import com.norroza.http.HttpClient;
import com.norroza.http.Result;

import org.json.JSONObject;

public final class RemoteJsonFetcher {

    private HttpClient requestConfig;
    private BaseRequest clientMetadata;
    private String url;

    /**
     * Holds the HTTP client, request builder and target URL so the request is built only when
     * execute runs.
     */
    public RemoteJsonFetcher(HttpClient requestConfig, BaseRequest clientMetadata, String url) {
        this.requestConfig = requestConfig;
        this.clientMetadata = clientMetadata;
        this.url = url;
    }

    public Result<JSONObject> execute() throws Exception {
        // Network and parse failures propagate to the caller as exceptions.
        return clientMetadata.fetch(requestConfig, url);
    }
}
