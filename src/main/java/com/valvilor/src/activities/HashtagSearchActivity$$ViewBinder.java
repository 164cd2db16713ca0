/*
 * Generated-style binder that connects the activity's recyclerView field to the R.id.recyclerView
 * view when bound, and clears it on unbind so the activity stops holding that view.
 */
package com.valvilor.src.activities;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

import com.valvilor.src.R;

public class HashtagSearchActivity$$ViewBinder<T extends com.valvilor.src.activities.HashtagSearchActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted field description if the layout lacks this id, so a
    // renamed id shows up at bind time.
    view = (View) finder.findRequiredView(source, R.id.recyclerView, "field 'recyclerView'");
    target.recyclerView = (RecyclerView) finder.castView(view, R.id.recyclerView, "field 'recyclerView'");
  }

  @Override
  public void unbind(T target) {
    target.recyclerView = null;
  }
}
