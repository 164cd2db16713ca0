/*
 * Binds the emergency notification dialog's dismiss button, subject, content and time text views,
 * a dismiss layout and a progress bar to fields on the target. No click listeners are set here, so
 * any handling of the dismiss button happens elsewhere. unbind nulls all six fields.
 */
package com.valvilor.src.ui.fragments.dialogs;

import android.view.View;

import butterknife.ButterKnife;

import com.valvilor.src.R;

public class EmergencyNotiDialog$$ViewBinder<T extends EmergencyNotiDialog> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.dismiss_button, "field 'dismissButton'");
    target.dismissButton = finder.castView(view, R.id.dismiss_button, "field 'dismissButton'");
    view = finder.findRequiredView(source, R.id.subject_tv, "field 'subjectTv'");
    target.subjectTv = finder.castView(view, R.id.subject_tv, "field 'subjectTv'");
    view = finder.findRequiredView(source, R.id.content_tv, "field 'contentTv'");
    target.contentTv = finder.castView(view, R.id.content_tv, "field 'contentTv'");
    view = finder.findRequiredView(source, R.id.time_tv, "field 'timeTv'");
    target.timeTv = finder.castView(view, R.id.time_tv, "field 'timeTv'");
    view = finder.findRequiredView(source, R.id.dismiss_layout, "field 'dismissLayout'");
    // dismissLayout is kept as a plain View, so it needs no cast.
    target.dismissLayout = view;
    view = finder.findRequiredView(source, R.id.splash_progressbar, "field 'mProgressBar'");
    target.mProgressBar = finder.castView(view, R.id.splash_progressbar, "field 'mProgressBar'");
  }

  @Override public void unbind(T target) {
    target.dismissButton = null;
    target.subjectTv = null;
    target.contentTv = null;
    target.timeTv = null;
    target.dismissLayout = null;
    target.mProgressBar = null;
  }
}
