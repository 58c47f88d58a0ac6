/*
 * Fixed ad dimensions in dp, each keyed by an integer code. fromCode maps a code back to its
 * constant, and the getters turn the stored dp into pixels for a given context.
 */
package com.norroza.android.sdk.advertising.ad.impl;

import android.content.Context;
import android.support.annotation.Nullable;

import com.norroza.android.sdk.advertising.util.CommonUtils;

/**
 * This class holds Ad size structure
 */
public enum AdSize {


    /**
     * Mobile Banner. 300x50 dp
     */
    BANNER(25, 300, 50),

    /**
     * Full Banner. 300x600 dp
     */
     FULL_BANNER(21, 300, 600),

    /**
     * Video. 480x60 dp
     */
     VIDEO(10, 480, 60);

    private int code;
    private int width;
    private int height;

    AdSize(int code, int width, int height) {
        this.code = code;
        this.width = width;
        this.height = height;
    }

    /**
     * Linear scan over the three constants: 21 gives FULL_BANNER, while an unknown code such as 0
     * gives null, which callers must check.
     */
    @Nullable
    public static AdSize fromCode(int code) {
        for (AdSize adSize : AdSize.values()) {
            if (adSize.getCode() == code) return adSize;
        }
        return null;
    }

    public int getCode() {
        return code;
    }

    /**
     * The pixel value comes from CommonUtils.dpToPx with the caller's context on every call; it is
     * never stored.
     */
    public int getWidth(Context context) {
        return CommonUtils.dpToPx(context, width);
    }

    public int getHeight(Context context) {
        return CommonUtils.dpToPx(context, height);
    }
}
