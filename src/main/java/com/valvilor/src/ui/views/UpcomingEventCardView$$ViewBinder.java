/*
 * Binds an UpcomingEventCardView's image and text children to its fields, and routes clicks on the
 * card and on its detail view to the target's onCardClick and onViewDetailClick. unbind clears
 * only the five view fields; the click listeners stay attached to their views.
 */
package com.valvilor.src.ui.views;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.valvilor.src.R;

public class UpcomingEventCardView$$ViewBinder<T extends UpcomingEventCardView> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails when an id is missing, so the source layout must contain all
        // seven ids looked up here.
        view = finder.findRequiredView(source, R.id.event_picture, "field 'pictureIv'");
        target.pictureIv = finder.castView(view, R.id.event_picture, "field 'pictureIv'");
        view = finder.findRequiredView(source, R.id.eventTitle, "field 'titleTv'");
        target.titleTv = finder.castView(view, R.id.eventTitle, "field 'titleTv'");
        view = finder.findRequiredView(source, R.id.eventSubTitle, "field 'subTitle'");
        target.subTitle = finder.castView(view, R.id.eventSubTitle, "field 'subTitle'");
        view = finder.findRequiredView(source, R.id.place, "field 'addressTv'");
        target.addressTv = finder.castView(view, R.id.place, "field 'addressTv'");
        view = finder.findRequiredView(source, R.id.date, "field 'dateTv'");
        target.dateTv = finder.castView(view, R.id.date, "field 'dateTv'");
        // This lookup is only used to attach a listener, so the view is not stored in a field.
        view = finder.findRequiredView(source, R.id.card_view, "method 'onCardClick'");
        // DebouncingOnClickListener ignores clicks that arrive before it re-enables itself on the
        // main thread, so a rapid double tap reaches onCardClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onCardClick();
            }
        });
        // The view_detail lookup follows the same pattern: it is not stored, and only its
        // debounced click listener forwards to onViewDetailClick.
        view = finder.findRequiredView(source, R.id.view_detail, "method 'onViewDetailClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewDetailClick();
            }
        });
    }

    @Override
    public void unbind(T target) {
        target.pictureIv = null;
        target.titleTv = null;
        target.subTitle = null;
        target.addressTv = null;
        target.dateTv = null;
    }
}
