/*
 * Fills CheckInsAdapter.ItemHolder with the time, event and place text views of a check-in row,
 * each found by id and cast to TextView. A missing id or another view type fails during bind.
 * unbind nulls all three fields.
 */
package com.valvilor.src.ui.adapters.list;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.valvilor.src.R;

public class CheckInsAdapter$ItemHolder$$ViewBinder<T extends CheckInsAdapter.ItemHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.timeTv, "field 'timeTv'");
    target.timeTv = (TextView) finder.castView(view, R.id.timeTv, "field 'timeTv'");
    view = finder.findRequiredView(source, R.id.eventTv, "field 'eventTv'");
    target.eventTv = (TextView) finder.castView(view, R.id.eventTv, "field 'eventTv'");
    view = finder.findRequiredView(source, R.id.placeTv, "field 'placeTv'");
    target.placeTv = (TextView) finder.castView(view, R.id.placeTv, "field 'placeTv'");
  }

  @Override public void unbind(T target) {
    target.timeTv = null;
    target.eventTv = null;
    target.placeTv = null;
  }
}
