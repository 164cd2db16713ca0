/*
 * Binds the preview activity's five view fields to their layout views by id and wires the submit
 * and play buttons' clicks to its onClickSubmit and onClickPlay handlers; unbind clears the same
 * fields.
 */
package com.valvilor.src.activities;

import android.support.design.widget.FloatingActionButton;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.VideoView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.valvilor.src.R;

public class ImagePreviewActivity$$ViewBinder<T extends ImagePreviewActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each view is looked up by id, then cast to the field's type, and the description string names
   * the field or method that needs it.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.picture_iv, "field 'pictureImageView'");
    target.pictureImageView = finder.castView(view, R.id.picture_iv, "field 'pictureImageView'");
    view = finder.findRequiredView(source, R.id.submit_fab, "field 'submitFAB' and method 'onClickSubmit'");
    target.submitFAB = finder.castView(view, R.id.submit_fab, "field 'submitFAB'");
    // DebouncingOnClickListener drops a second click that arrives right after the first, so a
    // double tap submits only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClickSubmit();
      }
    });
    view = finder.findRequiredView(source, R.id.progress_bar, "field 'progressBar'");
    target.progressBar = finder.castView(view, R.id.progress_bar, "field 'progressBar'");
    view = finder.findRequiredView(source, R.id.video_vv, "field 'videoView'");
    target.videoView = finder.castView(view, R.id.video_vv, "field 'videoView'");
    view = finder.findRequiredView(source, R.id.play_btn, "field 'playBtn' and method 'onClickPlay'");
    // No cast is needed because the play button field is declared as a plain View.
    target.playBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClickPlay();
      }
    });
  }

  /**
   * Clearing every bound field stops the activity from keeping references to its views after
   * unbinding.
   */
  @Override public void unbind(T target) {
    target.pictureImageView = null;
    target.submitFAB = null;
    target.progressBar = null;
    target.videoView = null;
    target.playBtn = null;
  }
}
