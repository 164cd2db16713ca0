/*
 * Binds a VerticalEditFieldView's title label, value editor and value container to its fields, and
 * nulls them on unbind.
 */
package com.valvilor.src.ui.views;

import android.view.View;

import butterknife.ButterKnife;

import com.valvilor.src.R;

public class VerticalEditFieldView$$ViewBinder<T extends VerticalEditFieldView> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.titleTv, "field 'titleTv'");
        target.titleTv = finder.castView(view, R.id.titleTv, "field 'titleTv'");
        view = finder.findRequiredView(source, R.id.valueTv, "field 'valueTv'");
        target.valueTv = finder.castView(view, R.id.valueTv, "field 'valueTv'");
        view = finder.findRequiredView(source, R.id.value_container, "field 'valueContainer'");
        // The container is stored as a plain View, so no cast is needed; it only has to exist in
        // the layout.
        target.valueContainer = view;
    }

    @Override
    public void unbind(T target) {
        target.titleTv = null;
        target.valueTv = null;
        target.valueContainer = null;
    }
}
