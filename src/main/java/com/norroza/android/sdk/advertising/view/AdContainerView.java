package com.norroza.android.sdk.advertising.view;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.UiThread;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Responsible for holding ad views
 */
@UiThread
public class AdContainerView extends FrameLayout {

    /**
     * Instantiates a new ad container view.
     *
     * @param context the context
     */
    public AdContainerView(Context context) {
        this(context, null);
    }

    /**
     * Instantiates a new ad container view.
     *
     * @param context the context
     * @param attrs   the attrs
     */
    public AdContainerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Instantiates a new ad container view.
     *
     * @param context  the context
     * @param attrs    the attrs
     * @param defStyle the def style
     */
    public AdContainerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Starts hidden so an empty container takes no layout space; showing it is left to whoever
        // adds content.
        setVisibility(GONE);
        // Transparent so whatever lies behind shows through until an ad fills it.
        setBackgroundColor(Color.TRANSPARENT);
    }

    /**
     * Destroy all inner views
     */
    public void destroy() {
        // Only the children are removed; the container's own visibility is left unchanged.
        removeAllViews();
    }
}
