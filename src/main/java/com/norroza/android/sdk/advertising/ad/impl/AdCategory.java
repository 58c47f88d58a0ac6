/*
 * Two ad categories, full-screen banner and reward video, with no data.
 */
package com.norroza.android.sdk.advertising.ad.impl;

public enum AdCategory {
    FULL_SCREEN_BANNER,
    REWARD_VIDEO
}
