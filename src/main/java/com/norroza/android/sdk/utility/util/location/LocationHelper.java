package com.norroza.android.sdk.utility.util.location;

import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;

public final class LocationHelper {

    /**
     * The last known location of the best enabled provider for the mode, or null when there is
     * none, it is older than maxAgeMillis (0: any age) or the app may not read it.
     */
    public static Location getLocation(Context context, long maxAgeMillis, LocationMode mode) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) {
            return null;
        }
        Criteria criteria = new Criteria();
        criteria.setAccuracy(mode.accuracy);
        String provider = manager.getBestProvider(criteria, true);
        try {
            Location location = provider == null ? null : manager.getLastKnownLocation(provider);
            boolean fresh = location != null
                    && (maxAgeMillis <= 0 || System.currentTimeMillis() - location.getTime() <= maxAgeMillis);
            return fresh ? location : null;
        } catch (SecurityException e) {
            return null;
        }
    }
}
