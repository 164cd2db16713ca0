/*
 * Wires a CollapsibleView to its title, container, title row, required marker and question number,
 * and routes title taps to onClick. bind resolves each id in the inflated hierarchy and fails with
 * the quoted description when one is missing; unbind drops all five references. Subclass binders
 * call this bind first and then add their own fields.
 */
package com.valvilor.src.ui.views.question;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.valvilor.src.R;

public class CollapsibleView$$ViewBinder<T extends CollapsibleView> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.title, "field 'titleTv' and method 'onClick'");
        target.titleTv = finder.castView(view, R.id.title, "field 'titleTv'");
        // The debouncing listener ignores further taps until the main thread has handled the
        // first, so one quick double tap toggles only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick();
            }
        });
        view = finder.findRequiredView(source, R.id.container, "field 'containerLayout'");
        target.containerLayout = finder.castView(view, R.id.container, "field 'containerLayout'");
        view = finder.findRequiredView(source, R.id.title_container, "field 'titleContainer'");
        // The title row is stored as a plain View, so no cast is needed.
        target.titleContainer = view;
        view = finder.findRequiredView(source, R.id.requiredTv, "field 'requiredTv'");
        target.requiredTv = finder.castView(view, R.id.requiredTv, "field 'requiredTv'");
        view = finder.findRequiredView(source, R.id.question_number, "field 'question_number'");
        target.question_number = finder.castView(view, R.id.question_number, "field 'question_number'");
    }

    @Override
    public void unbind(T target) {
        target.titleTv = null;
        target.containerLayout = null;
        target.titleContainer = null;
        target.requiredTv = null;
        target.question_number = null;
    }
}
