/*
 * Fills the three extra views of a top-level comment row: bind first runs the replies row binder
 * for the shared fields, then finds each required view by id, casts it and stores it on the
 * target; unbind clears the parent's fields and then these three.
 */
package com.valvilor.src.ui.adapters.list.comments;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.valvilor.src.R;

@SuppressWarnings("ALL")
public class CommentsAdapter$ItemVH$$ViewBinder<T extends com.valvilor.src.ui.adapters.list.comments.CommentsAdapter.ItemVH> extends com.valvilor.src.ui.adapters.list.comments.RepliesAdapter$ItemVH$$ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // Calling the parent first means the inherited fields are set before these extra ones.
    super.bind(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.replied_user_iv, "field 'repliedUserIv'");
    target.repliedUserIv = finder.castView(view, R.id.replied_user_iv, "field 'repliedUserIv'");
    view = finder.findRequiredView(source, R.id.reply_tv, "field 'replyTv'");
    target.replyTv = finder.castView(view, R.id.reply_tv, "field 'replyTv'");
    view = finder.findRequiredView(source, R.id.replies_count_tv, "field 'repliesCountTv'");
    target.repliesCountTv = finder.castView(view, R.id.replies_count_tv, "field 'repliesCountTv'");
  }

  @Override
  public void unbind(T target) {
    super.unbind(target);

    target.repliedUserIv = null;
    target.replyTv = null;
    target.repliesCountTv = null;
  }
}
