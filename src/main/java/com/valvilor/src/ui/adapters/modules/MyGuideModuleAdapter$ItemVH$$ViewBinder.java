/*
 * Attaches a guide row holder to its views. It looks up and casts the picture, name, time and
 * delete icon views onto the holder's fields, and routes delete icon clicks to deleteGuide through
 * a debouncing listener. unbind nulls the four view fields, while the click listener stays set on
 * the delete view.
 */
package com.valvilor.src.ui.adapters.modules;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.valvilor.src.R;

public class MyGuideModuleAdapter$ItemVH$$ViewBinder<T extends MyGuideModuleAdapter.ItemVH> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.guide_picture, "field 'guidePic'");
    target.guidePic = finder.castView(view, R.id.guide_picture, "field 'guidePic'");
    view = finder.findRequiredView(source, R.id.guide_name, "field 'guideName'");
    target.guideName = finder.castView(view, R.id.guide_name, "field 'guideName'");
    view = finder.findRequiredView(source, R.id.guide_time, "field 'guideTime'");
    target.guideTime = finder.castView(view, R.id.guide_time, "field 'guideTime'");
    view = finder.findRequiredView(source, R.id.delete_icon, "field 'guideDeleteIv' and method 'deleteGuide'");
    target.guideDeleteIv = finder.castView(view, R.id.delete_icon, "field 'guideDeleteIv'");
    // The debouncing listener ignores a repeated click that arrives before the previous one has
    // been handled, so one tap calls deleteGuide once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.deleteGuide();
      }
    });
  }

  @Override public void unbind(T target) {
    target.guidePic = null;
    target.guideName = null;
    target.guideTime = null;
    target.guideDeleteIv = null;
  }
}
