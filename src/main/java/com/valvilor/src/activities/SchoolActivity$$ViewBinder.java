/*
 * Connects the school-picking layout to its activity. bind stores the progress bar and container
 * view, sends back-icon and next-button clicks to closeScreen and goToNextScreen, and attaches one
 * text watcher to the search field. unbind clears only the two stored view fields; the click and
 * text listeners stay attached to their views.
 */
package com.valvilor.src.activities;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.valvilor.src.R;

public class SchoolActivity$$ViewBinder<T extends SchoolActivity> implements ButterKnife.ViewBinder<T>
{
    public void bind(final ButterKnife.Finder finder, final T target, Object source)
    {
        View view;
        view = (View)finder.findRequiredView(source, R.id.progress_bar, "field \'mProgressBar\'");
        target.mProgressBar = (ProgressBar)finder.castView(view, R.id.progress_bar, "field \'mProgressBar\'");
        view = (View)finder.findRequiredView(source, R.id.container, "field \'containerView\'");
        target.containerView = view;
        // The back icon is not stored in a field; only its click is bound.
        view = (View)finder.findRequiredView(source, R.id.actionbar_back_icon, "method \'closeScreen\'");
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            public void doClick(View p0)
            {
                target.closeScreen();
            }
        });
        view = (View)finder.findRequiredView(source, R.id.choose_school_next, "method \'goToNextScreen\'");
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            public void doClick(View p0)
            {
                target.goToNextScreen();
            }
        });
        // One TextWatcher serves two handlers. Android calls onTextChanged before afterTextChanged
        // for each edit, so textChanged first cancels any pending search check. searchSchools then
        // receives the Editable as a CharSequence and schedules a new check.
        view = (View)finder.findRequiredView(source, R.id.search_editview, "method \'searchSchools\' and method \'textChanged\'");
        ((TextView)view).addTextChangedListener(new TextWatcher()
        {
            public void afterTextChanged(Editable p0)
            {
                target.searchSchools((CharSequence)finder.castParam(p0, "afterTextChanged", 0, "searchSchools", 0));
            }
            
            // Nothing needs to happen before a change, so this callback stays empty.
            public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3)
            {
            }
            
            public void onTextChanged(CharSequence p0, int p1, int p2, int p3)
            {
                target.textChanged();
            }
        });
    }
    
    public void unbind(T target)
    {
        target.mProgressBar = null;
        target.containerView = null;
    }
}
