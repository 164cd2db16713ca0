/*
 * Connects an EventConflictsAdapter.ItemHolder to its row views. bind looks up name_tv and time_tv
 * in the source view and stores them in the holder's nameTv and timeTv fields, and unbind sets
 * both fields back to null.
 */
package com.valvilor.src.ui.adapters.list;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.valvilor.src.R;

public class EventConflictsAdapter$ItemHolder$$ViewBinder<T extends EventConflictsAdapter.ItemHolder> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.name_tv, "field 'nameTv'");
        target.nameTv = finder.castView(view, R.id.name_tv, "field 'nameTv'");
        view = finder.findRequiredView(source, R.id.time_tv, "field 'timeTv'");
        target.timeTv = finder.castView(view, R.id.time_tv, "field 'timeTv'");
    }

    @Override public void unbind(T target) {
        target.nameTv = null;
        target.timeTv = null;
    }
}
