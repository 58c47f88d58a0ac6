/*
 * Builds a VideoAdEntity from a video reply: the same ok, ad_type and banner fields the banner
 * parser reads, plus video_url and action_url.
 */
package com.norroza.android.sdk.advertising.parser.response;

import com.norroza.android.sdk.advertising.parcel.VideoAdEntity;
import com.norroza.android.sdk.utility.model.FlagParcelable;

import org.json.JSONException;
import org.json.JSONObject;

public final class VideoResponseParser extends BaseResponseParser {

    /**
     * All five keys are required, and the first missing one throws JSONException before any entity
     * is returned.
     */
    public FlagParcelable parse(JSONObject jsonObject) throws JSONException {
        VideoAdEntity videoAdEntity = new VideoAdEntity();
        videoAdEntity.setEnabled(jsonObject.getBoolean("ok"));
        videoAdEntity.setAdType(jsonObject.getString("ad_type"));
        videoAdEntity.setValue(jsonObject.getString("banner"));
        videoAdEntity.setVideoUrl(jsonObject.getString("video_url"));
        videoAdEntity.setActionUrl(jsonObject.getString("action_url"));
        return videoAdEntity;
    }
}
