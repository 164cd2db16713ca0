/*
 * Connects a comment-attachment row holder to its views. It finds doc_container and doc_name in
 * the source, casts them into the holder's fields, and makes a click on doc_name call the holder's
 * onDocClicked. unbind clears both fields so the holder no longer references the views.
 */
package com.valvilor.src.ui.adapters;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.valvilor.src.R;

public class CommentAttachmentsAdapter$CommentAttachmentsViewHolder$$ViewBinder<T extends CommentAttachmentsAdapter.CommentAttachmentsViewHolder>
        implements ButterKnife.ViewBinder<T>
{
    @Override
    public void bind(final ButterKnife.Finder finder,
                     final T target,
                     Object source)
    {
        View view;
        // findRequiredView fails with the given description if the id is absent from the layout.
        view = finder.findRequiredView(source,
                                       R.id.doc_container,
                                       "field 'docContainer'");
        target.docContainer = finder.castView(view,
                                              R.id.doc_container,
                                              "field 'docContainer'");
        view = finder.findRequiredView(source,
                                       R.id.doc_name,
                                       "field 'docName' and method 'onDocClicked'");
        target.docName = finder.castView(view,
                                         R.id.doc_name,
                                         "field 'docName'");
        // view still holds doc_name here, so the debounced listener goes on the name text, not the
        // container.
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View p0)
            {
                target.onDocClicked();
            }
        });
    }

    @Override
    public void unbind(T target)
    {
        target.docContainer = null;
        target.docName = null;
    }
}
