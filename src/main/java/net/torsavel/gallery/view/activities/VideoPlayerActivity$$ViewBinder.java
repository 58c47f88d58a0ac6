/*
 * Binds VideoPlayerActivity's four annotated view fields to the views in its layout and clears
 * them again on unbind, for use by ButterKnife.bind.
 */
package net.torsavel.gallery.view.activities;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.halilibo.bettervideoplayer.BetterVideoPlayer;

import net.torsavel.gallery.R;

public class VideoPlayerActivity$$ViewBinder<T extends VideoPlayerActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each view is looked up by id in source and cast to the field's type; the quoted field name
   * only labels the error raised when a required view is not found.
   */
  @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
    View backView = finder.findRequiredView(source, R.id.activity_video_player_back, "field 'back'");
    target.back = finder.castView(backView, R.id.activity_video_player_back, "field 'back'");
    View playView = finder.findRequiredView(source, R.id.activity_video_player_play, "field 'play'");
    target.play = finder.castView(playView, R.id.activity_video_player_play, "field 'play'");
    View pauseView = finder.findRequiredView(source, R.id.activity_video_player_pause, "field 'pause'");
    target.pause = finder.castView(pauseView, R.id.activity_video_player_pause, "field 'pause'");
    View playerView = finder.findRequiredView(source, R.id.activity_video_player_video, "field 'PLAYER'");
    target.PLAYER = finder.castView(playerView, R.id.activity_video_player_video, "field 'PLAYER'");
  }

  /**
   * Drops the view references so the target no longer holds views after unbinding.
   */
  @Override public void unbind(T target) {
    target.back = null;
    target.play = null;
    target.pause = null;
    target.PLAYER = null;
  }
}
