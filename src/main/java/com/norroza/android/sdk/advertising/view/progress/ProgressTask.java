package com.norroza.android.sdk.advertising.view.progress;

import android.os.Handler;
import android.support.annotation.NonNull;
import android.widget.VideoView;

import com.norroza.android.sdk.advertising.util.RepeatingTask;
import com.norroza.android.sdk.advertising.view.progress.widget.ProgressView;

/**
 * A progress task responsible for updating a {@link ProgressView} from a video's position
 */
public class ProgressTask extends RepeatingTask {

    /**
     * The {@link ProgressView} we're going to be updating
     */
    private final ProgressView target;

    /**
     * The video view we want to read the progress from
     */
    private final VideoView videoView;

    /**
     * Creates a task that can render progress
     *
     * @param handler   a non null handler
     * @param target    An ad progress view to update the progress values for
     * @param videoView The video view so we can get progress values from it
     */
    public ProgressTask(@NonNull Handler handler, @NonNull ProgressView target, @NonNull VideoView videoView) {
        // onTick runs on this handler's thread; it reads a VideoView and updates a view, so the
        // handler should post to the main thread.
        super(handler);
        this.target = target;
        this.videoView = videoView;
    }

    /**
     * Updates the progress view with the current video position
     */
    @Override
    public void onTick() {
        // The position is in milliseconds, so the range set on the target must use the same unit.
        target.setProgress(videoView.getCurrentPosition());
    }
}
