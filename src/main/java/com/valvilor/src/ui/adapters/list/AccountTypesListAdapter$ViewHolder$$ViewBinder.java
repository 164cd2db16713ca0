/*
 * Fills an account-type row holder from its item view: it finds the name text and the divider by
 * id, failing when either is absent, casts the name view to the field's type, and clears both
 * fields on unbind.
 */
package com.valvilor.src.ui.adapters.list;

import android.view.View;

import butterknife.ButterKnife;

import com.valvilor.src.R;

public class AccountTypesListAdapter$ViewHolder$$ViewBinder<T extends AccountTypesListAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.account_type_name_text_view, "field 'accountTypeName'");
    target.accountTypeName = finder.castView(view, R.id.account_type_name_text_view, "field 'accountTypeName'");
    view = finder.findRequiredView(source, R.id.type_divider, "field 'divider'");
    target.divider = view;
  }

  @Override public void unbind(T target) {
    target.accountTypeName = null;
    target.divider = null;
  }
}
