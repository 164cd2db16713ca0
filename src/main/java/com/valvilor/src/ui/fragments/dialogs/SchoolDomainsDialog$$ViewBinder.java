/*
 * Binds the school domains list from a source by id and wires the positive and negative buttons to
 * onDoneClicked and onCancelClicked. It also loads the default domain option string from the
 * source's resources into defaultSchoolDomain.
 */
package com.valvilor.src.ui.fragments.dialogs;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;
import butterknife.internal.DebouncingOnClickListener;

import com.valvilor.src.R;

public class SchoolDomainsDialog$$ViewBinder<T extends SchoolDomainsDialog> implements ViewBinder<T> {
  @Override public void bind(final Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.list_school_domains, "field 'listSchoolDomains'");
    target.listSchoolDomains = finder.castView(view, R.id.list_school_domains, "field 'listSchoolDomains'");
    // The two buttons only get listeners and are not stored, so unbind has nothing of theirs to
    // clear.
    view = finder.findRequiredView(source, R.id.positive_btn, "method 'onDoneClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onDoneClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.negative_btn, "method 'onCancelClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onCancelClicked();
      }
    });
    // Resources come from the context of the same source that the views were found in.
    Context context = finder.getContext(source);
    Resources res = context.getResources();
    target.defaultSchoolDomain = res.getString(R.string.school_domains_dialog_default_option);
  }

  /**
   * Only the list is cleared; defaultSchoolDomain is a string, not a view, and stays set.
   */
  @Override public void unbind(T target) {
    target.listSchoolDomains = null;
  }
}
