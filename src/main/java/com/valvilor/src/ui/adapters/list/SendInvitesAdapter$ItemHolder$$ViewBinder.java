/*
 * Binds SendInvitesAdapter.ItemHolder to its row layout. bind looks up the icon, name, email and
 * invited-label views by id and casts each into its field. unbind sets all four fields back to
 * null, so the holder no longer holds the views.
 */
package com.valvilor.src.ui.adapters.list;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.valvilor.src.R;
import com.makeramen.roundedimageview.RoundedImageView;

public class SendInvitesAdapter$ItemHolder$$ViewBinder<T extends SendInvitesAdapter.ItemHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, T target, Object source) {
    View view;
    // Each lookup is required: a missing id stops binding with an error that quotes the field
    // name.
    view = finder.findRequiredView(source, R.id.icon_iv, "field 'iconIv'");
    target.iconIv = finder.castView(view, R.id.icon_iv, "field 'iconIv'");
    view = finder.findRequiredView(source, R.id.name_tv, "field 'nameTv'");
    target.nameTv = finder.castView(view, R.id.name_tv, "field 'nameTv'");
    view = finder.findRequiredView(source, R.id.email_tv, "field 'emailTv'");
    target.emailTv = finder.castView(view, R.id.email_tv, "field 'emailTv'");
    view = finder.findRequiredView(source, R.id.invited_tv, "field 'invitedTv'");
    target.invitedTv = finder.castView(view, R.id.invited_tv, "field 'invitedTv'");
  }

  @Override
  public void unbind(T target) {
    target.iconIv = null;
    target.nameTv = null;
    target.emailTv = null;
    target.invitedTv = null;
  }
}
