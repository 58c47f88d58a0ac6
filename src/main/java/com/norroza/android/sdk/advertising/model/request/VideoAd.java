/*
 * Serializes a video request as exactly the wrapped AdRequest's JSON, adding no fields of its own,
 * so its output changes only when AdRequest.toJsonObject does.
 */
package com.norroza.android.sdk.advertising.model.request;

import com.norroza.android.sdk.advertising.util.JsonProvider;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 서버에 비디오광고 요청하는 데이터. JSON Object 로 변환됨.
 */
public class VideoAd implements JsonProvider {

   private AdRequest request;

    public VideoAd(AdRequest request) {
        this.request = request;
    }

    @Override
    public JSONObject toJsonObject() throws JSONException {
        return request.toJsonObject();
    }

}
