package com.norroza.android.sdk.utility.util.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * An intent for one of the SDK's activities; started from a context that is not an activity, it
 * opens a new task.
 */
public final class IntentBuilder {

    private final Context context;
    private final Bundle extras;
    private final Class<?> target;

    public IntentBuilder(Context context, Bundle extras, Class<?> target) {
        this.context = context;
        this.extras = extras;
        this.target = target;
    }

    public Intent build() {
        Intent intent = new Intent(context, target).putExtras(extras);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }
}
