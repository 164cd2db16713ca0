/*
 * Binds a share-row holder to its five views (photo, video icon, delete icon, document container
 * and document name) by finding each id in the source and casting it into the matching field. No
 * click listeners are set here; the holder wires the delete icon itself. unbind nulls all five
 * fields.
 */
package com.valvilor.src.ui.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.valvilor.src.R;

public class ShareItemsAdapter$ShareItemViewHolder$$ViewBinder<T extends ShareItemsAdapter.ShareItemViewHolder>
        implements ButterKnife.ViewBinder<T>
{
    @Override
    public void bind(final ButterKnife.Finder finder,
                     final T target,
                     Object source)
    {
        View view;
        // Each lookup fails with its description if the row layout lacks the id, so the layout
        // must declare all five ids.
        view = finder.findRequiredView(source,
                                       R.id.comment_photo,
                                       "field 'commentPhoto'");
        // castView converts the found View to the field's type, and a layout view of another type
        // makes this step fail.
        target.commentPhoto = finder.castView(view,
                                              R.id.comment_photo,
                                              "field 'commentPhoto'");
        view = finder.findRequiredView(source,
                                       R.id.comment_video_icon,
                                       "field 'videoIcon'");
        target.videoIcon = finder.castView(view,
                                           R.id.comment_video_icon,
                                           "field 'videoIcon'");
        view = finder.findRequiredView(source,
                                       R.id.comment_share_delete_icon,
                                       "field 'deleteIcon'");
        target.deleteIcon = finder.castView(view,
                                            R.id.comment_share_delete_icon,
                                            "field 'deleteIcon'");
        view = finder.findRequiredView(source,
                                       R.id.doc_container,
                                       "field 'docContainer'");
        target.docContainer = finder.castView(view,
                                              R.id.doc_container,
                                              "field 'docContainer'");
        view = finder.findRequiredView(source,
                                       R.id.doc_name,
                                       "field 'docName'");
        target.docName = finder.castView(view,
                                         R.id.doc_name,
                                         "field 'docName'");
    }

    @Override
    public void unbind(T target)
    {
        // Clearing the fields drops the holder's hold on views from the unbound layout.
        target.commentPhoto = null;
        target.videoIcon = null;
        target.deleteIcon = null;
        target.docContainer = null;
        target.docName = null;
    }
}
