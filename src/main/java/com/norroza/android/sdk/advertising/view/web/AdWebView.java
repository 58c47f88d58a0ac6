package com.norroza.android.sdk.advertising.view.web;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * The type Ad web view.
 */
public final class AdWebView extends BaseAdWebView {

	/**
	 * Instantiates a new Ad web view.
	 *
	 * @param context the context
	 * @param attrs   the attrs
	 */
	public AdWebView(Context context, AttributeSet attrs) {
		super(context, attrs);

		// Returning true consumes long clicks, so the WebView shows no text selection or context
		// menu.
		setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				return true;
			}
		});

		setLongClickable(false);
		setHapticFeedbackEnabled(false);
		setOnTouchListener(null);
	}
}
