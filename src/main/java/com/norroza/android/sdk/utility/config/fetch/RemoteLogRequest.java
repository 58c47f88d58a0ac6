/*
 * Posts the inherited body to the supplied URL via the given client and hands back the resulting
 * HttpResponse unchanged; the body is converted to a JSON object when fetch runs rather than at
 * construction.
 */
package com.norroza.android.sdk.utility.config.fetch;

import android.support.annotation.NonNull;

import com.norroza.android.sdk.advertising.util.JsonProvider;
import com.norroza.android.sdk.utility.request.BaseRequest;
import com.norroza.http.HttpClient;
import com.norroza.http.HttpResponse;

public class RemoteLogRequest extends BaseRequest {

    public RemoteLogRequest(JsonProvider jsonProvider) {
        super(jsonProvider);
    }

    @Override
    public HttpResponse fetch(@NonNull HttpClient client, @NonNull String url) throws Exception {
        return client
                .request(url)
                .send(body.toJsonObject());
    }
}
