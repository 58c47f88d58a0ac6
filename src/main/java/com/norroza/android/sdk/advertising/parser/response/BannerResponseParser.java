/*
 * Copies the ok, ad_type and banner fields of a banner reply into a new HtmlAdEntity.
 */
package com.norroza.android.sdk.advertising.parser.response;

import com.norroza.android.sdk.advertising.parcel.HtmlAdEntity;
import com.norroza.android.sdk.utility.model.FlagParcelable;

import org.json.JSONException;
import org.json.JSONObject;

public final class BannerResponseParser extends BaseResponseParser {

    /**
     * Each getter throws JSONException when its key is missing, so a partial reply yields no
     * entity at all.
     */
    public FlagParcelable parse(JSONObject jsonObject) throws JSONException {
        HtmlAdEntity responseEntity = new HtmlAdEntity();
        responseEntity.setEnabled(jsonObject.getBoolean("ok"));
        responseEntity.setAdType(jsonObject.getString("ad_type"));
        responseEntity.setValue(jsonObject.getString("banner"));
        return responseEntity;
    }
}
