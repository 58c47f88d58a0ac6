/*
 * Stand-in for Google Maps (com.google.android.gms.maps), whose served versions need the Google Play
 * services app: a plain view that hands getMapAsync a GoogleMap and shows, as text, the
 * markers and camera that map is given. It draws no map, so the lifecycle calls have nothing to do.
 */
package com.google.android.gms.maps;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.TextView;

public class MapView extends TextView {

    private final GoogleMap map = new GoogleMap(this);

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    public void onLowMemory() {
    }

    /**
     * Like the real map, it is handed over later, on the main thread.
     */
    public void getMapAsync(final OnMapReadyCallback callback) {
        post(new Runnable() {
            @Override
            public void run() {
                callback.onMapReady(map);
            }
        });
    }
}
