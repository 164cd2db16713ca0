/*
 * Connects the attachment pager adapter's view fields to one inflated page: bind finds each
 * required view by id, casts it to the field's type and stores it on the target, then reads the
 * corner radius dimension; unbind clears the three view references.
 */
package com.valvilor.src.ui.adapters.list.comments;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.valvilor.src.R;

@SuppressWarnings("ALL")
public class CommentAttachmentViewAdapter$$ViewBinder<T extends com.valvilor.src.ui.adapters.list.comments.CommentAttachmentViewAdapter> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.photo_container, "field 'photoContainer'");
    target.photoContainer = finder.castView(view, R.id.photo_container, "field 'photoContainer'");
    view = finder.findRequiredView(source, R.id.comment_photo, "field 'commentPhoto'");
    target.commentPhoto = finder.castView(view, R.id.comment_photo, "field 'commentPhoto'");
    view = finder.findRequiredView(source, R.id.comment_video_icon, "field 'videoIcon'");
    target.videoIcon = finder.castView(view, R.id.comment_video_icon, "field 'videoIcon'");
    // Read through the source's context, so the radius is in pixels for the current display
    // density.
    target.roundRadius = finder.getContext(source).getResources().getDimensionPixelSize(R.dimen.comment_photo_round_radius);
  }

  @Override
  public void unbind(T target) {
    // roundRadius is a plain int and is left as it is.
    target.photoContainer = null;
    target.commentPhoto = null;
    target.videoIcon = null;
  }
}
