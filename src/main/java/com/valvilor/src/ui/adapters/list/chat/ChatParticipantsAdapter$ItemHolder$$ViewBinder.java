/*
 * Fills ItemHolder's three view fields: for each one it finds the required view by id in the
 * source, casts it to the field's type and assigns it. unbind sets the same three fields back to
 * null.
 */
package com.valvilor.src.ui.adapters.list.chat;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.valvilor.src.R;
import com.makeramen.roundedimageview.RoundedImageView;

public class ChatParticipantsAdapter$ItemHolder$$ViewBinder<T extends com.valvilor.src.ui.adapters.list.chat.ChatParticipantsAdapter.ItemHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The description names the field for the error reported when no view with this id is found.
    view = (View) finder.findRequiredView(source, R.id.icon_iv, "field 'iconIv'");
    target.iconIv = (RoundedImageView) finder.castView(view, R.id.icon_iv, "field 'iconIv'");
    view = (View) finder.findRequiredView(source, R.id.name_tv, "field 'nameTv'");
    target.nameTv = (TextView) finder.castView(view, R.id.name_tv, "field 'nameTv'");
    view = (View) finder.findRequiredView(source, R.id.check_box, "field 'checkBox'");
    target.checkBox = (CheckBox) finder.castView(view, R.id.check_box, "field 'checkBox'");
  }

  @Override public void unbind(T target) {
    target.iconIv = null;
    target.nameTv = null;
    target.checkBox = null;
  }
}
