/*
 * Single-method callback receiving a Context and an arbitrary data object.
 */
package com.norroza.android.sdk.advertising.view.listener;

import android.content.Context;

public interface ActionListener {

    void onAction(Context context, Object data);
}
