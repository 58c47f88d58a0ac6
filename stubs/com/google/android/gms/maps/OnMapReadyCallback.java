/*
 * Stand-in for Google Maps (com.google.android.gms.maps), whose served versions need the Google Play
 * services app: called with the map once it is ready.
 */
package com.google.android.gms.maps;

public interface OnMapReadyCallback {

    void onMapReady(GoogleMap map);
}
