/*
 * Binds a department row: finds department_name and department_image by view id and casts them
 * into the ViewHolder's departmentName and departmentImage fields. unbind nulls both, so the
 * holder drops its references to the row's views.
 */
package com.valvilor.src.ui.adapters.list;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.valvilor.src.R;

public class DepartmentAdapter$ViewHolder$$ViewBinder<T extends DepartmentAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.department_name, "field 'departmentName'");
    target.departmentName = finder.castView(view, R.id.department_name, "field 'departmentName'");
    view = finder.findRequiredView(source, R.id.department_image, "field 'departmentImage'");
    target.departmentImage = finder.castView(view, R.id.department_image, "field 'departmentImage'");
  }

  @Override public void unbind(final T target) {
    target.departmentName = null;
    target.departmentImage = null;
  }
}
