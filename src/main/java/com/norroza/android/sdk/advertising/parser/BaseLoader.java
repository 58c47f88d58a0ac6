/*
 * Abstract request base that passes its JsonProvider body straight to BaseRequest; AdFetcher
 * extends it.
 */
package com.norroza.android.sdk.advertising.parser;

import com.norroza.android.sdk.advertising.util.JsonProvider;
import com.norroza.android.sdk.utility.request.BaseRequest;

public abstract class BaseLoader extends BaseRequest {
    public BaseLoader(JsonProvider body) {
        super(body);
    }
}
