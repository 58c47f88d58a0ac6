/*
 * Stand-in for com.halilibo.bettervideoplayer, a video player library that no registry serves: a
 * view that plays its source through android.widget.VideoView and reports to a
 * BetterVideoCallback. A tap toggles the controls; with swipe gestures on, a sideways drag seeks.
 */
package com.halilibo.bettervideoplayer;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.VideoView;

public class BetterVideoPlayer extends FrameLayout {

    private final VideoView video;
    private final GestureDetector gestures;
    private BetterVideoCallback callback;
    private boolean autoPlay;
    private boolean swipeGestures;
    private boolean controlsShowing;

    public BetterVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        video = new VideoView(context);
        addView(video, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        video.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                callback.onPrepared(BetterVideoPlayer.this);
                if (autoPlay)
                    start();
            }
        });
        video.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                callback.onCompletion(BetterVideoPlayer.this);
            }
        });
        video.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                callback.onError(BetterVideoPlayer.this, new Exception("Playback error " + what + "/" + extra));
                return true;
            }
        });
        gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                controlsShowing = !controlsShowing;
                callback.onToggleControls(BetterVideoPlayer.this, controlsShowing);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (!swipeGestures || getWidth() == 0)
                    return false;
                // A drag across the whole width seeks through the whole video.
                video.seekTo(Math.max(0, video.getCurrentPosition() - (int) (distanceX * video.getDuration() / getWidth())));
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gestures.onTouchEvent(event);
    }

    public void setCallback(BetterVideoCallback callback) {
        this.callback = callback;
    }

    public void setSource(Uri source) {
        callback.onPreparing(this);
        video.setVideoURI(source);
    }

    public void enableSwipeGestures() {
        swipeGestures = true;
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    public void start() {
        video.start();
        callback.onStarted(this);
    }

    public void pause() {
        video.pause();
        callback.onPaused(this);
    }

    public boolean isPlaying() {
        return video.isPlaying();
    }
}
