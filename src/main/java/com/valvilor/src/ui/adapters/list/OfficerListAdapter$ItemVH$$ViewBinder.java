/*
 * Connects OfficerListAdapter.ItemVH to its row layout by finding the three required views and
 * casting them into userImage, userName and emailTv, and clears those fields in unbind. The
 * event_attend_photo, event_attend_name and mutual_friend_numbers ids are bound under those field
 * names, so the field names and the ids differ.
 */
package com.valvilor.src.ui.adapters.list;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.valvilor.src.R;

public class OfficerListAdapter$ItemVH$$ViewBinder<T extends OfficerListAdapter.ItemVH> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.event_attend_photo, "field 'userImage'");
    target.userImage = finder.castView(view, R.id.event_attend_photo, "field 'userImage'");
    view = finder.findRequiredView(source, R.id.event_attend_name, "field 'userName'");
    target.userName = finder.castView(view, R.id.event_attend_name, "field 'userName'");
    view = finder.findRequiredView(source, R.id.mutual_friend_numbers, "field 'emailTv'");
    target.emailTv = finder.castView(view, R.id.mutual_friend_numbers, "field 'emailTv'");
  }

  @Override public void unbind(T target) {
    target.userImage = null;
    target.userName = null;
    target.emailTv = null;
  }
}
