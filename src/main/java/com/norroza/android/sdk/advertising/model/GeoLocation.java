/*
 * Builds a coordinate pair either from the device's current location or from JSON, and writes it
 * back as JSON under lat and long. fromJsonString parses text and passes the result to
 * fromJsonObject. Both turn JSON errors into AnetworkException with JSON_ERROR. fromLocation asks
 * LocationHelper for a Location and fills the new instance through the setters.
 */
package com.norroza.android.sdk.advertising.model;

import android.content.Context;
import android.location.Location;
import android.support.annotation.NonNull;

import com.norroza.android.sdk.advertising.util.JsonProvider;
import com.norroza.android.sdk.utility.AnetworkException;
import com.norroza.android.sdk.utility.util.error.ErrorCode;
import com.norroza.android.sdk.utility.util.location.LocationHelper;
import com.norroza.android.sdk.utility.util.location.LocationMode;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Latitude and longitude pair, serialized as JSON.
 */
public class GeoLocation implements JsonProvider {

    private double latitude;

    private double longitude;

    /**
     * returns GeoLocation that has location value (latitude, longitude)
     */
    public static GeoLocation fromLocation(@NonNull Context context) {

        Location loc = LocationHelper.getLocation(context, 0, LocationMode.NORMAL);
        GeoLocation geoLocation = new GeoLocation();

        // When no location is available, the instance is still returned with the default 0.0 for
        // both coordinates. Callers therefore always get a non-null GeoLocation, and it looks the
        // same as a real reading at 0,0.
        if (loc != null) {
            geoLocation.setLongitude(loc.getLongitude());
            geoLocation.setLatitude(loc.getLatitude());
        }

        return geoLocation;
    }

    /**
     * returns GeoLocation from jsonString
     */
    public static GeoLocation fromJsonString(String jsonString) {
        try {
            return fromJsonObject(new JSONObject(jsonString));
        } catch (JSONException e) {
            throw new AnetworkException(ErrorCode.JSON_ERROR);
        }
    }

    /**
     * returns GeoLocation from JsonObject
     */
    public static GeoLocation fromJsonObject(JSONObject jsonObj) {
        GeoLocation loc = new GeoLocation();

        try {
            // Both keys are required. getDouble throws when a key is missing or its value is
            // neither a number nor a numeric string, and that becomes AnetworkException, so no
            // half-filled location is returned.
            loc.latitude = jsonObj.getDouble("lat");
            loc.longitude = jsonObj.getDouble("long");
        } catch (JSONException e) {
            throw new AnetworkException(ErrorCode.JSON_ERROR);
        }

        return loc;
    }

    /**
     * returns GeoLocation value in Json
     *
     * @throws JSONException
     */
    @Override
    public JSONObject toJsonObject() throws JSONException {
        JSONObject json = new JSONObject();

        json.put("lat", latitude);
        json.put("long", longitude);

        return json;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }
}
