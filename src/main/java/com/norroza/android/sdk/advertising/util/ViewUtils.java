/*
 * View helpers for activities: finding the content view, detaching a view from its parent and
 * switching an activity to full screen. enableFullscreen sets the fullscreen window flag, hides
 * the action bar, then applies system UI flags chosen by API level. Below Jelly Bean it hands off
 * to hideNavigationBar instead.
 */
package com.norroza.android.sdk.advertising.util;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.support.annotation.Nullable;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;

public class ViewUtils {

    @Nullable
    public static View findContentView(@Nullable Context context) {
        // Only an Activity has a window to search; any other context, including null, yields null.
        if (context instanceof Activity) {
            return ((Activity) context).getWindow().getDecorView().findViewById(android.R.id.content);
        } else {
            return null;
        }
    }

    public static void enableFullscreen(Activity activity) {
        // Make the activity take the entire screen.
        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        ActionBar actionBar = null;
        // getActionBar needs Honeycomb, so on older versions actionBar stays null and hiding it is
        // skipped.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            actionBar = activity.getActionBar();
        }

        if (actionBar != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                actionBar.hide();
            }
        }

        // Hide the system bars; before Jelly Bean only the navigation bar is hidden.
        int bitWiseOrUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;

        // On KitKat and later, the sticky immersive flag keeps the bars hidden after a swipe
        // briefly reveals them. From Jelly Bean up to KitKat, only the base flags are applied.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            bitWiseOrUiVisibility = bitWiseOrUiVisibility | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            hideNavigationBar(activity);
            return;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            activity.getWindow().getDecorView().setSystemUiVisibility(bitWiseOrUiVisibility);
        }
    }

    public static void removeFromParent(View view) {
        if (view != null) {
            // A null view, or one whose parent is not a ViewGroup, is left untouched.
            if (view.getParent() != null && view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
        }
    }

    public static void hideNavigationBar(Activity activity) {
        boolean hasPermanentMenuKey = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            hasPermanentMenuKey = ViewConfiguration.get(activity).hasPermanentMenuKey();
        }

        boolean hasBackButton = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
        // The bar is hidden only when the device reports neither a permanent menu key nor a back
        // key. Below Ice Cream Sandwich, the menu key counts as absent.
        if (!hasPermanentMenuKey && !hasBackButton) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                // The hide-navigation flag is applied only from Ice Cream Sandwich onward, so on
                // Honeycomb nothing changes.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                    activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
                }
            }
        }
    }
}
