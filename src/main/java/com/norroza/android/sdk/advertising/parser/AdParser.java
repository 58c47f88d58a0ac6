/*
 * Sends a server JSON reply to the parser chosen by its ad_type field and returns the entity that
 * parser builds.
 */
package com.norroza.android.sdk.advertising.parser;

import com.norroza.android.sdk.advertising.ad.AdType;
import com.norroza.android.sdk.advertising.parser.response.BannerResponseParser;
import com.norroza.android.sdk.advertising.parser.response.VideoResponseParser;
import com.norroza.android.sdk.utility.AnetworkException;
import com.norroza.android.sdk.utility.model.FlagParcelable;
import com.norroza.android.sdk.utility.util.error.ErrorCode;

import org.json.JSONException;
import org.json.JSONObject;

public class AdParser {

    public static FlagParcelable parse(JSONObject jsonObject) throws JSONException {
        // A missing ad_type key throws JSONException. An empty or unknown value makes fromName
        // throw RuntimeException, so neither case reaches the switch.
        AdType adType = AdType.fromName(jsonObject.getString("ad_type"));
        if (adType != null) {
            switch (adType) {
                case BANNER:
                    return new BannerResponseParser().parse(jsonObject);
                case VIDEO:
                    return new VideoResponseParser().parse(jsonObject);
            }
        }
        // Reached only when no switch case matches the parsed type.
        throw new AnetworkException(ErrorCode.JSON_ERROR);
    }
}
