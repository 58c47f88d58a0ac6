package com.norroza.android.sdk.utility.util.common;

import android.content.Context;
import android.os.Bundle;

import com.norroza.android.sdk.advertising.view.webbrowser.AnetworkWebBrowserActivity;

import java.util.HashMap;

public final class BrowserLauncher {

    /**
     * Opens the url in the SDK's browser, which sends the headers with the page request.
     */
    public static void openUrl(Context context, String url, HashMap<String, String> headers) {
        Bundle extras = new Bundle();
        extras.putString("data", url);
        extras.putSerializable("a_c_h", headers);
        context.startActivity(new IntentBuilder(context, extras, AnetworkWebBrowserActivity.class).build());
    }
}
