/*
 * Plays a single local video file full screen and overlays custom back, play and pause buttons on
 * the player. The file path arrives in the launching intent, is wrapped as a file Uri and handed
 * to the player, which plays it automatically. The player reports events back through the callback
 * methods, and onToggleControls keeps the overlay buttons in step with the player's own controls.
 * The autoStart flag is the shared state between them: it keeps the overlay hidden until playback
 * has started once.
 */
package net.torsavel.gallery.view.activities;

import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.halilibo.bettervideoplayer.BetterVideoCallback;
import com.halilibo.bettervideoplayer.BetterVideoPlayer;

import java.io.File;

import net.torsavel.gallery.R;
import net.torsavel.gallery.utils.Utils;

public class VideoPlayerActivity extends AppCompatActivity implements BetterVideoCallback {

    @Bind(R.id.activity_video_player_back)
    ImageView back;
    @Bind(R.id.activity_video_player_play)
    ImageView play;
    @Bind(R.id.activity_video_player_pause)
    ImageView pause;
    @Bind(R.id.activity_video_player_video)
    BetterVideoPlayer PLAYER;

    Utils utils;
    /**
     * Stays true until the player first reports onStarted; while it is true, onToggleControls
     * leaves the overlay buttons alone.
     */
    boolean autoStart = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is applied through utils before super.onCreate and setContentView, so the
        // layout inflated below is built with it.
        utils = Utils.getInstance(this);
        utils.setTheme(this);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_player);
        ButterKnife.bind(this);
        PLAYER.setCallback(this);
        // The intent must carry a "path" extra; if it is missing, the null passed to the File
        // constructor throws a NullPointerException before the activity shows.
        PLAYER.setSource(Uri.fromFile(new File(getIntent().getStringExtra("path"))));
        PLAYER.enableSwipeGestures();
        // Called once at startup with the flags cleared, so the XOR toggles in toggleHideBar
        // switch immersive full screen on.
        toggleHideBar();
        PLAYER.setAutoPlay(true);
        // Play and pause swap visibility so only one of them shows at a time, matching the state
        // the click has just set.
        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PLAYER.start();
                play.setVisibility(View.GONE);
                pause.setVisibility(View.VISIBLE);
            }
        });
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PLAYER.pause();
                play.setVisibility(View.VISIBLE);
                pause.setVisibility(View.GONE);
            }
        });

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops playback whenever the activity leaves the foreground, so audio does not keep
        // running in the background.
        PLAYER.pause();
    }

    @Override
    public void onStarted(BetterVideoPlayer player) {
        // From this point on, control toggles move the overlay buttons.
        autoStart = false;
        play.bringToFront();
    }

    @Override
    public void onPaused(BetterVideoPlayer player) {
    }

    @Override
    public void onPreparing(BetterVideoPlayer player) {
    }

    @Override
    public void onPrepared(BetterVideoPlayer player) {
    }

    @Override
    public void onBuffering(int percent) {
    }

    @Override
    public void onError(BetterVideoPlayer player, Exception e) {
    }

    @Override
    public void onCompletion(BetterVideoPlayer player) {
    }

    @Override
    public void onToggleControls(BetterVideoPlayer player, boolean isShowing) {
        // Before the first start, toggle events are ignored. After it, showing the controls
        // reveals pause while playing or play while paused, plus back. Hiding the controls hides
        // all three.
        if (!autoStart) {
            if (isShowing) {
                if (PLAYER.isPlaying()) {
                    pause.setVisibility(View.VISIBLE);
                    pause.bringToFront();
                } else {
                    play.setVisibility(View.VISIBLE);
                }
                back.setVisibility(View.VISIBLE);
                back.bringToFront();
            } else {
                pause.setVisibility(View.GONE);
                play.setVisibility(View.GONE);
                back.setVisibility(View.GONE);
            }
        }
    }

    public void toggleHideBar() {
        // Reads the current flags and flips each one with XOR, so a flag that is set is cleared
        // and one that is clear is set. Calling this twice restores the original state. Each flag
        // is flipped only on platform versions at or above the level checked for it.
        int uiOptions = getWindow().getDecorView().getSystemUiVisibility();

        int newUiOptions = uiOptions;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            newUiOptions ^= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            newUiOptions ^= View.SYSTEM_UI_FLAG_FULLSCREEN;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            newUiOptions ^= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        }

        getWindow().getDecorView().setSystemUiVisibility(newUiOptions);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
