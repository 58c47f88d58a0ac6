package com.norroza.android.sdk.advertising.view.progress.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.widget.ImageView;

import com.norroza.android.sdk.advertising.view.progress.ProgressDrawable;

/**
 * A class the extends {@link ImageView} and allows you to show a progress bar to a
 * user.
 *
 */
public class ProgressView extends ImageView {

    /**
     * The progress drawable used to show the progress
     */
    @NonNull
    private ProgressDrawable drawable;


    /**
     * Create a progress view
     *
     * @param context non null context
     */
    public ProgressView(@NonNull final Context context) {
        // The drawable's total is 0 until setProgressRange is called, so the range must be set
        // before progress is drawn.
        super(context);

        // Configure our style
        drawable = new ProgressDrawable(context);

        // Set our view drawable
        setImageDrawable(drawable);
    }

    /**
     * Call this when progress updates
     *
     * @param progress The current progress
     */
    public void setProgress(int progress) {
        drawable.setProgress(progress);
    }

    /**
     * Sets the range and shows the view
     *
     * @param total  The total duration for the resource
     * @param marker The marker value, represented in the ProgressView as a gap.
     */
    public void setProgressRange(int total, int marker) {
        // The range is set before the view becomes visible, so the first draw already has a total.
        drawable.setRange(total, marker);
        setVisibility(VISIBLE);
    }

    /**
     * Return the drawable, this should not be used by you
     *
     * @return a non null progress drawable
     */
    @Deprecated
    ProgressDrawable getImageViewDrawable() {
        return drawable;
    }

    /**
     * Set the drawable property for this view, should not be used by you
     *
     * @param drawable a non null progress drawable
     */
    @Deprecated
    void setImageViewDrawable(@NonNull ProgressDrawable drawable) {
        // Only the field is replaced; the ImageView keeps showing the previous drawable unless
        // setImageDrawable is also called.
        this.drawable = drawable;
    }

}
