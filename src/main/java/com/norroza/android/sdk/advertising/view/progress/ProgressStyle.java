package com.norroza.android.sdk.advertising.view.progress;

import android.graphics.Color;
import android.graphics.Paint;

/**
 * Holds constant paint settings shared by every ProgressDrawable.
 */
public class ProgressStyle {

    /**
     * Definition of default values for Progress Styles
     */
    public static class Defaults {
        /**
         * The default style for the track
         */
        public final static Paint.Style trackStyle = Paint.Style.FILL;

        /**
         * The default color, yellow
         */
        public final static int barColor = Color.parseColor("#FFCC4D");

        /**
         * The default style for the progress bar
         */
        public final static Paint.Style barStyle = Paint.Style.FILL;
    }
}
