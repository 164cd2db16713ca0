/*
 * Looks up the account types list view in source, casts it to the target field's type and stores
 * it there; unbind sets that single field back to null.
 */
package com.valvilor.src.ui.fragments.dialogs;

import android.view.View;

import butterknife.ButterKnife;

import com.valvilor.src.R;

public class ChooseAccountTypeDialog$$ViewBinder<T extends ChooseAccountTypeDialog> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.account_types_list_view, "field 'accountTypesListView'");
    target.accountTypesListView = finder.castView(view, R.id.account_types_list_view, "field 'accountTypesListView'");
  }

  @Override public void unbind(T target) {
    target.accountTypesListView = null;
  }
}
