/*
 * Looks up the row's name label and checkmark icon by view id, casts each into the holder's
 * fields, and reads the normal text color from resources. unbind clears only the two view fields,
 * so the holder stops referencing the row's views.
 */
package com.valvilor.src.ui.adapters.list;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.valvilor.src.R;

public class CheckmarkSelectedItemsAdapter$CheckmarkSelectedItemViewHolder$$ViewBinder<T extends CheckmarkSelectedItemsAdapter.CheckmarkSelectedItemViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.school_name_label, "field 'itemNameLabel'");
    target.itemNameLabel = finder.castView(view, R.id.school_name_label, "field 'itemNameLabel'");
    view = finder.findRequiredView(source, R.id.school_checkmark_icon, "field 'itemCheckmarkIcon'");
    target.itemCheckmarkIcon = finder.castView(view, R.id.school_checkmark_icon, "field 'itemCheckmarkIcon'");
    // The color is read through the context found from source, so it is fixed when binding and
    // unbind leaves it as is.
    target.itemNormalTextColor = finder.getContext(source).getResources().getColor(R.color.dialog_choose_school_list_item_text_color);
  }

  @Override public void unbind(final T target) {
    target.itemNameLabel = null;
    target.itemCheckmarkIcon = null;
  }
}
