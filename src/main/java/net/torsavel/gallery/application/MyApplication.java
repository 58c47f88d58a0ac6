/*
 * Initialises the ImgLySdk library with the application context when the app process starts.
 */
package net.torsavel.gallery.application;

import android.app.Application;

import ly.img.android.ImgLySdk;

public class MyApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();

        ImgLySdk.init(this);
    }
}
