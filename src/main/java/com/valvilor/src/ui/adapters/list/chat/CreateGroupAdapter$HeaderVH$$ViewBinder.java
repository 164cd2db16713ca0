/*
 * Connects the header holder's five view fields to views looked up by id in the header layout, and
 * attaches its listeners. Taps on the placeholder and on the icon image both go through debouncing
 * click listeners to the holder's onClick. Every text change in the name field calls onNameChanged
 * with the new text. bind must run before the fields are used, and unbind later clears the same
 * five fields.
 */
package com.valvilor.src.ui.adapters.list.chat;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.valvilor.src.R;

public class CreateGroupAdapter$HeaderVH$$ViewBinder<T extends CreateGroupAdapter.HeaderVH> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.group_picture, "field 'groupPicture'");
    target.groupPicture = finder.castView(view, R.id.group_picture, "field 'groupPicture'");
    // The placeholder is stored as a plain View with no cast, because its field is typed View.
    view = finder.findRequiredView(source, R.id.icon_placeholder, "field 'iconPlaceholderView' and method 'onClick'");
    target.iconPlaceholderView = view;
    // The debouncing listener suppresses rapid repeated taps; the icon below gets an identical
    // listener, so either view opens the same action.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick();
      }
    });
    view = finder.findRequiredView(source, R.id.icon_iv, "field 'iconIv' and method 'onClick'");
    target.iconIv = finder.castView(view, R.id.icon_iv, "field 'iconIv'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick();
      }
    });
    view = finder.findRequiredView(source, R.id.name_field, "field 'groupNameField' and method 'onNameChanged'");
    target.groupNameField = finder.castView(view, R.id.name_field, "field 'groupNameField'");
    ((TextView) view).addTextChangedListener(new TextWatcher() {
      @Override public void onTextChanged(
        CharSequence p0,
        int p1,
        int p2,
        int p3
      ) {
        target.onNameChanged(p0);
      }

      @Override public void beforeTextChanged(
        CharSequence p0,
        int p1,
        int p2,
        int p3
      ) {
      }

      @Override public void afterTextChanged(Editable p0) {
      }
    });
    view = finder.findRequiredView(source, R.id.edit_icon, "field 'editIcon'");
    target.editIcon = finder.castView(view, R.id.edit_icon, "field 'editIcon'");
  }

  /**
   * Only the field references are cleared; the click and text listeners stay attached to the views
   * themselves.
   */
  @Override public void unbind(T target) {
    target.groupPicture = null;
    target.iconPlaceholderView = null;
    target.iconIv = null;
    target.groupNameField = null;
    target.editIcon = null;
  }
}
