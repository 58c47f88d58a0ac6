/*
 * Stand-in for Google Maps (com.google.android.gms.maps), whose served versions need the Google Play
 * services app: the stand-in map needs nothing set up.
 */
package com.google.android.gms.maps;

import android.content.Context;

public final class MapsInitializer {

    public static void initialize(Context context) {
    }
}
