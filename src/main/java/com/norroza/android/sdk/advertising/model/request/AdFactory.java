/*
 * Wraps an AdRequest in the request body type that matches the request's AdType.
 */
package com.norroza.android.sdk.advertising.model.request;

import com.norroza.android.sdk.advertising.ad.impl.AdSize;
import com.norroza.android.sdk.advertising.util.JsonProvider;

/**
 * 광고 요청하는 부분을 쉽게 사용하도록 Factory 를 제작.
 */
public class AdFactory {

    public static JsonProvider create(AdRequest request, AdSize size) {
        JsonProvider provider = null;

        switch (request.getAdType()) {
            // Only the banner body uses the size, and it needs a non-null size before it is
            // serialized. For VIDEO the size argument is ignored, and any other type throws
            // RuntimeException.
            case BANNER:
                provider = new BannerAd(request);
                ((BannerAd)provider).setAdSize(size);
                break;
            case VIDEO:
                provider = new VideoAd(request);
                break;
            default:
                throw new RuntimeException("wrong ad type -> " + request.getAdType());
        }

        return provider;
    }
}
