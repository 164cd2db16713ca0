/*
 * Wires a survey min/max row holder to its layout. It finds the required value circle, casts it
 * onto the holder field and reads the unselected color from resources; unbind clears only the view
 * reference.
 */
package com.valvilor.src.ui.adapters.list.survey;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.valvilor.src.R;

public class SurveyMinMaxAdapter$ItemVH$$ViewBinder<T extends SurveyMinMaxAdapter.ItemVH> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.value_circle, "field 'valueCircle'");
    target.valueCircle = finder.castView(view, R.id.value_circle, "field 'valueCircle'");
    target.unselectedColor = finder.getContext(source).getResources().getColor(R.color.survey_min_max_unselected_color);
  }

  @Override public void unbind(T target) {
    target.valueCircle = null;
  }
}
