/*
 * Binds the text field, check box and content panel of a survey choice row to ChoiceVH, and
 * forwards every check box change to ChoiceVH.onCheckedChanged with the new checked state.
 */
package com.valvilor.src.ui.adapters.list.survey;

import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import butterknife.ButterKnife;

import com.valvilor.src.R;

public class SurveyChoicesAdapter$ChoiceVH$$ViewBinder<T extends SurveyChoicesAdapter.ChoiceVH> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.name, "field 'editText'");
    target.editText = finder.castView(view, R.id.name, "field 'editText'");
    // The listener fires on any change of checked state, including setChecked calls made in code,
    // so ChoiceVH.bind and updateCurrentListItems also reach onCheckedChanged.
    view = finder.findRequiredView(source, R.id.check_box, "field 'checkBox' and method 'onCheckedChanged'");
    target.checkBox = finder.castView(view, R.id.check_box, "field 'checkBox'");
    ((CompoundButton) view).setOnCheckedChangeListener(
      new CompoundButton.OnCheckedChangeListener() {
        @Override public void onCheckedChanged(CompoundButton p0, boolean p1) {
          target.onCheckedChanged(p1);
        }
      });
    view = finder.findRequiredView(source, R.id.content_layout, "field 'contentPanel'");
    target.contentPanel = view;
  }

  /**
   * Only the fields are cleared; the check-change listener stays on the view.
   */
  @Override public void unbind(T target) {
    target.editText = null;
    target.checkBox = null;
    target.contentPanel = null;
  }
}
