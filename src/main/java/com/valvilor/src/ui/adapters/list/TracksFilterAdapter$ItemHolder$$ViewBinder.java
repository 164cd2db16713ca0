/*
 * Fills the four view fields of a TracksFilterAdapter.ItemHolder from its row layout and clears
 * them again. bind looks up each id with findRequiredView, which fails with an error naming the
 * field when the view is absent, then casts it to the field's type; unbind sets the same four
 * fields back to null.
 */
package com.valvilor.src.ui.adapters.list;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.valvilor.src.R;

public class TracksFilterAdapter$ItemHolder$$ViewBinder<T extends com.valvilor.src.ui.adapters.list.TracksFilterAdapter.ItemHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.track_circle, "field 'circleIv'");
    target.circleIv = (ImageView) finder.castView(view, R.id.track_circle, "field 'circleIv'");
    view = (View) finder.findRequiredView(source, R.id.track_name_tv, "field 'trackName'");
    target.trackName = (TextView) finder.castView(view, R.id.track_name_tv, "field 'trackName'");
    view = (View) finder.findRequiredView(source, R.id.check_box, "field 'checkBox'");
    target.checkBox = (CheckBox) finder.castView(view, R.id.check_box, "field 'checkBox'");
    view = (View) finder.findRequiredView(source, R.id.track_lock, "field 'lockIcon'");
    target.lockIcon = (ImageView) finder.castView(view, R.id.track_lock, "field 'lockIcon'");
  }

  @Override
  public void unbind(T target) {
    // Only the four fields set in bind are cleared, so the holder keeps no view references after
    // unbinding.
    target.circleIv = null;
    target.trackName = null;
    target.checkBox = null;
    target.lockIcon = null;
  }
}
