package com.norroza.android.sdk.advertising.view.progress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.annotation.NonNull;

import com.norroza.android.sdk.advertising.util.CommonUtils;
import com.norroza.log.Logger;

/**
 * A drawable which can be used to add a progress bar to a view.
 */
public class ProgressDrawable extends BaseDrawable {

    /**
     * Paint used to create the 100% progress overlay
     */
    @NonNull
    private final Paint trackPaint;


    /**
     * Paint used to create the progress bar
     */
    @NonNull
    private final Paint barPaint;

    /**
     * The progress for the bar
     */
    private int progress;

    /**
     * The maximum reached by the user
     */
    private int maxProgress;

    /**
     * The total progress
     */
    private int total;

    /**
     * The position of the marker
     */
    private int marker;

    // Derived values

    /**
     * The position of the marker as a ratio of the total
     */
    private float markerRatio;

    /**
     * The width of the marker
     */
    private final int markerWidth;

    /**
     * This is the constructor used to create the ProgressDrawable
     *
     * @param context a non null context
     */
    public ProgressDrawable(@NonNull Context context) {
        // Create paint
        trackPaint = new Paint();
        trackPaint.setColor(Color.WHITE);
        // An alpha of 128 out of 255 gives the track about half opacity.
        trackPaint.setAlpha(128);
        trackPaint.setStyle(ProgressStyle.Defaults.trackStyle);
        trackPaint.setAntiAlias(true);

        // Create paint
        barPaint = new Paint();
        barPaint.setColor(ProgressStyle.Defaults.barColor);
        barPaint.setAlpha(255);
        barPaint.setStyle(ProgressStyle.Defaults.barStyle);
        barPaint.setAntiAlias(true);

        // Convert from dpi to pixels
        markerWidth = CommonUtils.dpToPx(context, 4);
    }

    /**
     * Set the progress to the end, for completeness
     */
    public void completeProgress() {
        progress = total;
    }


    /**
     * Sets the progress for this view. Will only allow progress increases
     *
     * @param progress The progress the view should be set to
     */
    public void setProgress(final int progress) {
        // Equal values are accepted, so repeated ticks at one position still redraw. A smaller
        // nonzero value jumps the bar to full: with max 5000, a value of 3000 sets progress to
        // total. A zero after any progress changes nothing.
        if (progress >= maxProgress) {
            this.progress = progress;
            maxProgress = progress;
        } else if (progress != 0) {
            String format = "Progress not monotonically increasing: last = %d, current = %d";
            Logger.debug("ANETWORK_SDK", String.format(format, maxProgress, progress));
            completeProgress();
        }
        invalidateSelf();
    }

    /**
     * Set the total and marker
     *
     * @param total  The total duration for the resource
     * @param marker The marker value; a value outside (0, total) implies no progress marker
     */
    public void setRange(final int total, final int marker) {
        // Total must be positive; 0 makes both ratios infinite or NaN. Example: total 30000 and
        // marker 5000 give a ratio of about 0.167.
        this.total = total;
        this.marker = marker;

        // Update
        markerRatio = ((float) this.marker) / this.total;
    }

    /**
     * Draw this progress
     *
     * @param canvas non null canvas
     */
    @Override
    public void draw(@NonNull Canvas canvas) {
        // Draw full progress area
        canvas.drawRect(getBounds(), trackPaint);


        // Draw progress
        final float progressRatio = ((float) progress) / total;
        // The bar end scales the right edge: progress 15000 of 30000 with right at 600 ends at
        // 300. Using right rather than width assumes left is 0.
        canvas.drawRect(
                getBounds().left,
                getBounds().top,
                getBounds().right * progressRatio,
                getBounds().bottom,
                barPaint);


        // Draw marker, if a marker is placed
        if (marker > 0 && marker < total) {
            // Example: right at 600 and a ratio of 0.25 start the marker at 150 px; it is then
            // markerWidth wide.
            final float segmentStart = markerRatio * getBounds().right;
            canvas.drawRect(
                    segmentStart,
                    getBounds().top,
                    segmentStart + markerWidth,
                    getBounds().bottom,
                    barPaint);
        }
    }
}
