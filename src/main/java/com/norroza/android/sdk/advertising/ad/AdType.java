/*
 * Two ad types, each tied to the lowercase name used in server replies.
 */
package com.norroza.android.sdk.advertising.ad;

import android.support.annotation.NonNull;

public enum AdType {
    BANNER("banner"),
    VIDEO("video");

    private String name;

    AdType(String name) {
        this.name = name;
    }

    /**
     * Matches the exact stored name, so "video" gives VIDEO while "Video" throws. A null, empty or
     * unmatched name throws RuntimeException, so this never returns null.
     */
    public static AdType fromName(@NonNull String name) {
        if (name == null)
            throw new RuntimeException("String name is null");
        if (name.isEmpty()) throw new RuntimeException("Unknown name for execution adType provided");
        for (AdType type : AdType.values()) {
            if (type.getName().equals(name)) {
                return type;
            }
        }
        throw new RuntimeException("Unknown name for execution adType provided");
    }

    public String getName() {
        return name;
    }
}
