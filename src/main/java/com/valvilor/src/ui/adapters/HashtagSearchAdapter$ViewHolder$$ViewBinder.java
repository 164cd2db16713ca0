/*
 * Looks up the view with id text in the source, casts it and stores it in the holder's tagName
 * field. unbind sets the field back to null so the holder stops referencing the view.
 */
package com.valvilor.src.ui.adapters;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.valvilor.src.R;

public class HashtagSearchAdapter$ViewHolder$$ViewBinder<T extends HashtagSearchAdapter.ViewHolder>
        implements ButterKnife.ViewBinder<T>
{
    @Override
    public void bind(final ButterKnife.Finder finder,
                     final T target,
                     Object source)
    {
        View view;
        view = finder.findRequiredView(source,
                                       R.id.text,
                                       "field 'tagName'");
        target.tagName = finder.castView(view,
                                         R.id.text,
                                         "field 'tagName'");
    }

    @Override
    public void unbind(T target)
    {
        target.tagName = null;
    }
}
