/*
 * Fills a participant row holder's avatar, name and checkbox fields from views found by id in the
 * row layout; each lookup is required, and unbind clears the same three fields.
 */
package com.valvilor.src.ui.adapters.list.chat;

import android.view.View;

import butterknife.ButterKnife;

import com.valvilor.src.R;

public class CreateGroupAdapter$ItemVH$$ViewBinder<T extends CreateGroupAdapter.ItemVH> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.icon_iv, "field 'iconIv'");
    target.iconIv = finder.castView(view, R.id.icon_iv, "field 'iconIv'");
    view = finder.findRequiredView(source, R.id.name_tv, "field 'nameTv'");
    target.nameTv = finder.castView(view, R.id.name_tv, "field 'nameTv'");
    view = finder.findRequiredView(source, R.id.check_box, "field 'checkBox'");
    target.checkBox = finder.castView(view, R.id.check_box, "field 'checkBox'");
  }

  @Override public void unbind(T target) {
    target.iconIv = null;
    target.nameTv = null;
    target.checkBox = null;
  }
}
