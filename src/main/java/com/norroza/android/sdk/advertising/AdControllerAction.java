/*
 * Names the ad-controller operations and broadcasts them. Each public helper uses buildIntent to
 * wrap one constant and a request id in an Intent, then passes it to BroadcastUtils.send. Every
 * intent carries the same action string, so a receiver tells the operations apart only by the enum
 * placed in the extras. BannerAd, FullBannerAd and VideoAd call the matching add helper right
 * after attaching their controller, passing their int request id as a string.
 */
package com.norroza.android.sdk.advertising;

import android.content.Context;
import android.content.Intent;

import com.norroza.android.sdk.utility.util.BroadcastUtils;

public enum AdControllerAction {
    ADD_BANNER_CONTROLLER("com.norroza.advertising.advertisingController.ADD_BANNER_CONTROLLER"),
    ADD_FULL_BANNER_CONTROLLER("com.norroza.advertising.advertisingController.ADD_FULL_SCREEN_BANNER_CONTROLLER"),
    ADD_VIDEO_CONTROLLER("com.norroza.advertising.advertisingController.ADD_VIDEO_CONTROLLER"),
    REMOVE_BANNER_CONTROLLER("com.norroza.advertising.advertisingController.REMOVE_BANNER_CONTROLLER"),
    REMOVE_FULL_BANNER_CONTROLLER("com.norroza.advertising.advertisingController.REMOVE_FULL_BANNER_CONTROLLER"),
    REMOVE_VIDEO_CONTROLLER("com.norroza.advertising.advertisingController.REMOVE_VIDEO_CONTROLLER"),
    UPDATE_SAMPLE("com.norroza.advertising.advertisingController.UPDATE_SAMPLE");

    /**
     * Set per constant in the constructor, but the intents built here carry the enum constant
     * itself, not this string.
     */
    private String action;

    AdControllerAction(String action) {
        this.action = action;
    }

    // Intent carrying the controller action and the request id
    private static Intent buildIntent(String requestId, AdControllerAction action) {
        Intent intent = new Intent("com.norroza.A_C_I_F");
        // An enum goes through the Serializable overload of putExtra, so a receiver reads it back
        // with getSerializableExtra.
        intent.putExtra("k_c_c", action);
        // The request id travels as a String; callers convert their int ids with String.valueOf.
        intent.putExtra("i_f_i", requestId);
        return intent;
    }

    public static void addBannerController(Context context, String requestId) {
        BroadcastUtils.send(context, buildIntent(requestId, ADD_BANNER_CONTROLLER));
    }

    public static void addFullBannerController(Context context, String requestId) {
        BroadcastUtils.send(context, buildIntent(requestId, ADD_FULL_BANNER_CONTROLLER));
    }

    public static void addVideoController(Context context, String requestId) {
        BroadcastUtils.send(context, buildIntent(requestId, ADD_VIDEO_CONTROLLER));
    }

    public static void removeBannerController(Context context, String requestId) {
        BroadcastUtils.send(context, buildIntent(requestId, REMOVE_BANNER_CONTROLLER));
    }
}
