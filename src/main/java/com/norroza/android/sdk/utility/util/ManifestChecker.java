package com.norroza.android.sdk.utility.util;

import android.content.Context;
import android.content.pm.ComponentInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.norroza.android.sdk.utility.AnetworkException;

import java.util.ArrayList;
import java.util.List;

/**
 * Throws AnetworkException for a component the app's manifest does not declare.
 */
public final class ManifestChecker {

    public static void checkServices(Context context, List<Class> services) {
        check(services, packageInfo(context, PackageManager.GET_SERVICES).services, "service");
    }

    public static void checkActivities(Context context, List<Class> activities) {
        check(activities, packageInfo(context, PackageManager.GET_ACTIVITIES).activities, "activity");
    }

    public static void checkReceivers(Context context, List<Class> receivers) {
        check(receivers, packageInfo(context, PackageManager.GET_RECEIVERS).receivers, "receiver");
    }

    private static void check(List<Class> components, ComponentInfo[] declared, String kind) {
        List<String> names = new ArrayList<>();
        for (ComponentInfo info : declared != null ? declared : new ComponentInfo[0]) {
            names.add(info.name);
        }
        for (Class component : components) {
            check(component.getName(), names, kind);
        }
    }

    public static void check(String name, List<String> declared, String kind) {
        if (!declared.contains(name)) {
            throw new AnetworkException("The " + kind + " " + name + " must be declared in AndroidManifest.xml");
        }
    }

    public static PackageInfo packageInfo(Context context, int flags) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), flags);
        } catch (PackageManager.NameNotFoundException e) {
            throw new AnetworkException("Can't read the manifest of " + context.getPackageName());
        }
    }
}
