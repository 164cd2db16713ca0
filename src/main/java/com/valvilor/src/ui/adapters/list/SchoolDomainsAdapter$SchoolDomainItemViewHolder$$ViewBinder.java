/*
 * Connects a SchoolDomainItemViewHolder to its row view. It looks up the label and the radio
 * button by id, assigns them to the holder's fields, and forwards the radio button's checked
 * changes to the holder's onCheckedChanged. It also loads the default-option string from the row's
 * resources. unbind clears only the two view fields; the string and the listener stay set.
 */
package com.valvilor.src.ui.adapters.list;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.valvilor.src.R;

public class SchoolDomainsAdapter$SchoolDomainItemViewHolder$$ViewBinder<T extends SchoolDomainsAdapter.SchoolDomainItemViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails, quoting the field description, when the row lacks this id.
    view = finder.findRequiredView(source, R.id.school_domain_name, "field 'schoolDomainLabel'");
    target.schoolDomainLabel = finder.castView(view, R.id.school_domain_name, "field 'schoolDomainLabel'");
    view = finder.findRequiredView(source, R.id.check_box, "field 'checkBox' and method 'onCheckedChanged'");
    target.checkBox = finder.castView(view, R.id.check_box, "field 'checkBox'");
    ((CompoundButton) view).setOnCheckedChangeListener(
      new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(
          CompoundButton p0,
          boolean p1
        ) {
          target.onCheckedChanged(p1);
        }
      });
    target.defaultSchoolDomain = finder.getContext(source).getResources().getString(R.string.school_domains_dialog_default_option);
  }

  @Override
  public void unbind(T target) {
    target.schoolDomainLabel = null;
    target.checkBox = null;
  }
}
