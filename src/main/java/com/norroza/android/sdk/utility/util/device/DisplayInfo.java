package com.norroza.android.sdk.utility.util.device;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.util.DisplayMetrics;

import com.norroza.android.sdk.utility.util.ManifestChecker;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public final class DisplayInfo {

    /**
     * Throws AnetworkException for a permission the app's manifest does not ask for.
     */
    public static void checkPermissions(Context context, List<String> permissions) {
        String[] requested = ManifestChecker.packageInfo(context, PackageManager.GET_PERMISSIONS).requestedPermissions;
        List<String> declared = requested == null ? Collections.<String>emptyList() : Arrays.asList(requested);
        for (String permission : permissions) {
            ManifestChecker.check(permission, declared, "permission");
        }
    }

    public static double getDpi(Context context) {
        return context.getResources().getDisplayMetrics().densityDpi;
    }

    public static Locale getLocale(Context context) {
        return context.getResources().getConfiguration().locale;
    }

    /**
     * Width and height in pixels.
     */
    public static Point getScreenSize(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return new Point(metrics.widthPixels, metrics.heightPixels);
    }
}
