/*
 * Binds the guide fragment's title text view and its root container after the base paginated
 * binder has bound its own views. unbind clears the same two fields so the fragment keeps no view
 * references once its view is gone.
 */
package com.valvilor.src.ui.fragments.campusPane;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.valvilor.src.R;
import com.valvilor.src.ui.fragments.ModulePaginatedFragment$$ViewBinder;

// Generated code from Butter Knife. Do not modify!
@SuppressWarnings({ "unchecked", "UnusedParameters" })
public class ModuleMyGuideFragment$$ViewBinder<T extends com.valvilor.src.ui.fragments.campusPane.ModuleMyGuideFragment> extends ModulePaginatedFragment$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // The superclass binder runs first so the fields declared in ModulePaginatedFragment are bound
    // as well.
    super.bind(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.my_guide_title, "field 'mTitle'");
    target.mTitle = finder.castView(view, R.id.my_guide_title, "field 'mTitle'");
    view = finder.findRequiredView(source, R.id.my_guide_fragment, "field 'rootContainer'");
    target.rootContainer = view;
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    target.mTitle = null;
    target.rootContainer = null;
  }
}
