/*
 * Callback pair reporting a successful page load, or a failure as a RemoteLogRecord.
 */
package com.norroza.android.sdk.advertising.view.listener;

import android.content.Context;

import com.norroza.android.sdk.utility.model.RemoteLogRecord;

public interface LoadListener {

    void onLoaded(Context context);

    void onFailure(Context context, RemoteLogRecord error);
}
