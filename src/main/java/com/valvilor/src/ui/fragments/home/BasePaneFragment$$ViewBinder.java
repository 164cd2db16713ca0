/*
 * Connects a BasePaneFragment-typed target to the views of its layout and later releases them.
 * bind looks up each view by resource id in the given source, checks that it is present and of the
 * field's type, and stores it on the target. unbind sets the same seventeen fields back to null,
 * so calling it after bind leaves the target holding no view references.
 */
package com.valvilor.src.ui.fragments.home;

import android.support.v4.widget.NestedScrollView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.valvilor.src.R;
import com.valvilor.src.ui.views.PageErrorView;

public class BasePaneFragment$$ViewBinder<T extends BasePaneFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        View view = (View) finder.findRequiredView(source, R.id.swipe_refresh_layout, "field 'swipeRefreshLayout'");
        target.swipeRefreshLayout = (SwipeRefreshLayout) finder.castView(view, R.id.swipe_refresh_layout, "field 'swipeRefreshLayout'");
        view = (View) finder.findRequiredView(source, R.id.error_view, "field 'errorView'");
        target.errorView = (PageErrorView) finder.castView(view, R.id.error_view, "field 'errorView'");
        view = (View) finder.findRequiredView(source, R.id.base_linear_layout, "field 'baseLinearLayout'");
        target.baseLinearLayout = (LinearLayout) finder.castView(view, R.id.base_linear_layout, "field 'baseLinearLayout'");
        // The field scrollView is filled from the campus_scroll_view id. The two names differ, so
        // a rename on either side must keep this mapping in step.
        view = (View) finder.findRequiredView(source, R.id.campus_scroll_view, "field 'scrollView'");
        target.scrollView = (NestedScrollView) finder.castView(view, R.id.campus_scroll_view, "field 'scrollView'");
        // progressBarLayout is typed as a plain View, so no castView step is needed and the found
        // view is stored directly.
        target.progressBarLayout = (View) finder.findRequiredView(source, R.id.progress_bar_layout, "field 'progressBarLayout'");
        // The twelve card holders map one to one by number, card_holder_N to mCardHolderN. Adding
        // a thirteenth needs a new id, a field, a lookup here and a null-out in unbind.
        view = (View) finder.findRequiredView(source, R.id.card_holder_1, "field 'mCardHolder1'");
        target.mCardHolder1 = (CardView) finder.castView(view, R.id.card_holder_1, "field 'mCardHolder1'");
        view = (View) finder.findRequiredView(source, R.id.card_holder_2, "field 'mCardHolder2'");
        target.mCardHolder2 = (CardView) finder.castView(view, R.id.card_holder_2, "field 'mCardHolder2'");
        view = (View) finder.findRequiredView(source, R.id.card_holder_3, "field 'mCardHolder3'");
        target.mCardHolder3 = (CardView) finder.castView(view, R.id.card_holder_3, "field 'mCardHolder3'");
        view = (View) finder.findRequiredView(source, R.id.card_holder_4, "field 'mCardHolder4'");
        target.mCardHolder4 = (CardView) finder.castView(view, R.id.card_holder_4, "field 'mCardHolder4'");
        view = (View) finder.findRequiredView(source, R.id.card_holder_5, "field 'mCardHolder5'");
        target.mCardHolder5 = (CardView) finder.castView(view, R.id.card_holder_5, "field 'mCardHolder5'");
        view = (View) finder.findRequiredView(source, R.id.card_holder_6, "field 'mCardHolder6'");
        target.mCardHolder6 = (CardView) finder.castView(view, R.id.card_holder_6, "field 'mCardHolder6'");
        view = (View) finder.findRequiredView(source, R.id.card_holder_7, "field 'mCardHolder7'");
        target.mCardHolder7 = (CardView) finder.castView(view, R.id.card_holder_7, "field 'mCardHolder7'");
        view = (View) finder.findRequiredView(source, R.id.card_holder_8, "field 'mCardHolder8'");
        target.mCardHolder8 = (CardView) finder.castView(view, R.id.card_holder_8, "field 'mCardHolder8'");
        view = (View) finder.findRequiredView(source, R.id.card_holder_9, "field 'mCardHolder9'");
        target.mCardHolder9 = (CardView) finder.castView(view, R.id.card_holder_9, "field 'mCardHolder9'");
        view = (View) finder.findRequiredView(source, R.id.card_holder_10, "field 'mCardHolder10'");
        target.mCardHolder10 = (CardView) finder.castView(view, R.id.card_holder_10, "field 'mCardHolder10'");
        view = (View) finder.findRequiredView(source, R.id.card_holder_11, "field 'mCardHolder11'");
        target.mCardHolder11 = (CardView) finder.castView(view, R.id.card_holder_11, "field 'mCardHolder11'");
        view = (View) finder.findRequiredView(source, R.id.card_holder_12, "field 'mCardHolder12'");
        target.mCardHolder12 = (CardView) finder.castView(view, R.id.card_holder_12, "field 'mCardHolder12'");
    }

    @Override
    public void unbind(T target) {
        target.swipeRefreshLayout = null;
        target.errorView = null;
        target.baseLinearLayout = null;
        target.scrollView = null;
        target.progressBarLayout = null;
        target.mCardHolder1 = null;
        target.mCardHolder2 = null;
        target.mCardHolder3 = null;
        target.mCardHolder4 = null;
        target.mCardHolder5 = null;
        target.mCardHolder6 = null;
        target.mCardHolder7 = null;
        target.mCardHolder8 = null;
        target.mCardHolder9 = null;
        target.mCardHolder10 = null;
        target.mCardHolder11 = null;
        target.mCardHolder12 = null;
    }
}
