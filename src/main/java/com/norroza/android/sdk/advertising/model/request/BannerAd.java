/*
 * Serializes an AdRequest for a banner by adding the chosen size's code to the request JSON.
 */
package com.norroza.android.sdk.advertising.model.request;

import com.norroza.android.sdk.advertising.ad.impl.AdSize;
import com.norroza.android.sdk.advertising.util.JsonProvider;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 서버에 배너광고 요청하는 데이터. JSON Object 로 변환됨.
 */
public class BannerAd implements JsonProvider {

    private AdRequest request;

    private AdSize adSize;

    public BannerAd(AdRequest request) {
        this.request = request;
    }

    @Override
    public JSONObject toJsonObject() throws JSONException {
        // put returns the same object, so the request JSON gains ad_size in one expression. adSize
        // must be set first, or getCode is called on null.
        return request.toJsonObject().put("ad_size", adSize.getCode());
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }
}
