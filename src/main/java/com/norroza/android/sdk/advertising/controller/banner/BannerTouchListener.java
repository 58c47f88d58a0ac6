/*
 * Tracks whether a press is in progress and notifies the ActionListener whenever an event leaves
 * it unpressed, such as on ACTION_UP or on a move with no prior down. onTouch returns false, so
 * the view still handles every touch.
 */
package com.norroza.android.sdk.advertising.controller.banner;

import android.view.MotionEvent;
import android.view.View;

import com.norroza.android.sdk.advertising.view.listener.ActionListener;

public class BannerTouchListener implements View.OnTouchListener {

    private ActionListener listener;
    private boolean pressed;

    public void setListener(ActionListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        System.out.println();
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (!pressed) {
                    pressed = true;
                }
                break;
            case MotionEvent.ACTION_UP:
                pressed = false;
                break;
        }
        if (!pressed && listener != null) {
            listener.onAction(view.getContext(), null);
        }
        return false;
    }
}
