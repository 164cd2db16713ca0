/*
 * Connects a manageable item holder to its layout, casting the circle image, name text and radio
 * button into the holder's fields by id. The radio button gets a checked-change listener that
 * forwards only the new checked state to the holder's onCheckedChanged. unbind nulls all three
 * fields.
 */
package com.valvilor.src.ui.adapters.list.manageables;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.valvilor.src.R;

public class ManageablesAdapter$ItemVH$$ViewBinder<T extends com.valvilor.src.ui.adapters.list.manageables.ManageablesAdapter.ItemVH> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.circle_iv, "field 'circleIv'");
    target.circleIv = finder.castView(view, R.id.circle_iv, "field 'circleIv'");
    view = finder.findRequiredView(source, R.id.name_tv, "field 'nameTv'");
    target.nameTv = finder.castView(view, R.id.name_tv, "field 'nameTv'");
    view = finder.findRequiredView(source, R.id.check_box, "field 'checkBox' and method 'onCheckedChanged'");
    target.checkBox = finder.castView(view, R.id.check_box, "field 'checkBox'");
    ((CompoundButton) view).setOnCheckedChangeListener(
      new CompoundButton.OnCheckedChangeListener() {
        @Override public void onCheckedChanged(
          android.widget.CompoundButton p0,
          boolean p1
        ) {
          // The button argument is dropped because the holder already knows which row it serves;
          // the listener also fires on programmatic setChecked calls.
          target.onCheckedChanged(p1);
        }
      });
  }

  @Override public void unbind(T target) {
    target.circleIv = null;
    target.nameTv = null;
    target.checkBox = null;
  }
}
