package com.norroza.android.sdk.utility.util.location;

import android.location.Criteria;

/**
 * The accuracy a location is asked with.
 */
public enum LocationMode {
    NORMAL(Criteria.ACCURACY_COARSE);

    final int accuracy;

    LocationMode(int accuracy) {
        this.accuracy = accuracy;
    }
}
