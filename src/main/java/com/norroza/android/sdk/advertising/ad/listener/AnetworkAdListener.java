package com.norroza.android.sdk.advertising.ad.listener;

/**
 * Marker interface for all Ad module callback interfaces
 */
public interface AnetworkAdListener {
}
