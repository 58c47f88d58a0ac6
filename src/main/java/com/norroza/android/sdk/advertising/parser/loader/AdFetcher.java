package com.norroza.android.sdk.advertising.parser.loader;

import android.support.annotation.NonNull;

import com.norroza.android.sdk.advertising.parser.BaseLoader;
import com.norroza.android.sdk.advertising.util.JsonProvider;
import com.norroza.http.HttpClient;
import com.norroza.http.HttpResponse;

/**
 * Sends the provider's JSON to the given url and returns the raw network response.
 */
public final class AdFetcher extends BaseLoader {
    public AdFetcher(JsonProvider body) {
        super(body);
    }

    @Override
    public HttpResponse fetch(@NonNull HttpClient client, @NonNull String url) throws Exception {
        // The JSON is rebuilt from body on every fetch, so it reflects the current state.
        return client.request(url).send(body.toJsonObject());
    }
}
