/*
 * Connects a RepliesAdapter.ItemVH to the views of its row layout. bind looks up each required
 * view by id under the source, casts it into the matching holder field, and attaches debounced
 * click listeners that call the holder's like, map and more handlers. It also reads one color and
 * one pixel size from the source's resources. unbind sets only the view fields back to null; the
 * two int values stay. The holder relies on bind having run before any of its view fields are
 * read.
 */
package com.valvilor.src.ui.adapters.list.comments;

import android.content.res.Resources;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.valvilor.src.R;

public class RepliesAdapter$ItemVH$$ViewBinder<T extends RepliesAdapter.ItemVH> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws when the id is not found under the source, and the quoted text names
    // the field in that error. Every lookup below follows the same find, then cast, pattern.
    view = finder.findRequiredView(source, R.id.user_icon_iv, "field 'userIconIv'");
    target.userIconIv = finder.castView(view, R.id.user_icon_iv, "field 'userIconIv'");
    view = finder.findRequiredView(source, R.id.user_name_tv, "field 'userNameTv'");
    target.userNameTv = finder.castView(view, R.id.user_name_tv, "field 'userNameTv'");
    view = finder.findRequiredView(source, R.id.comment_tv, "field 'commentTv'");
    target.commentTv = finder.castView(view, R.id.comment_tv, "field 'commentTv'");
    view = finder.findRequiredView(source, R.id.comment_tv_emoji, "field 'commentTvEmoji'");
    target.commentTvEmoji = finder.castView(view, R.id.comment_tv_emoji, "field 'commentTvEmoji'");
    view = finder.findRequiredView(source, R.id.time_tv, "field 'timeTv'");
    target.timeTv = finder.castView(view, R.id.time_tv, "field 'timeTv'");
    view = finder.findRequiredView(source, R.id.comment_container, "field 'commentContainer'");
    target.commentContainer = finder.castView(view, R.id.comment_container, "field 'commentContainer'");
    view = finder.findRequiredView(source, R.id.likes_count_tv, "field 'likesCountTv' and method 'onLikeClicked'");
    target.likesCountTv = finder.castView(view, R.id.likes_count_tv, "field 'likesCountTv'");
    // DebouncingOnClickListener ignores a click that comes right after another one, so a quick
    // double tap on the like count calls onLikeClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View p0
      ) {
        target.onLikeClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.channel_name_tv, "field 'channelName'");
    target.channelName = finder.castView(view, R.id.channel_name_tv, "field 'channelName'");
    view = finder.findRequiredView(source, R.id.photo_container, "field 'photoContainer'");
    target.photoContainer = finder.castView(view, R.id.photo_container, "field 'photoContainer'");
    view = finder.findRequiredView(source, R.id.pager_indicator, "field 'indicator'");
    target.indicator = finder.castView(view, R.id.pager_indicator, "field 'indicator'");
    view = finder.findRequiredView(source, R.id.map_container, "field 'mapContainer'");
    target.mapContainer = finder.castView(view, R.id.map_container, "field 'mapContainer'");
    view = finder.findRequiredView(source, R.id.avloadingIndicatorView, "field 'indicatorView'");
    target.indicatorView = finder.castView(view, R.id.avloadingIndicatorView, "field 'indicatorView'");
    // The share_location image is both stored in a field and made clickable, so a tap on the map
    // preview reaches onMapClicked.
    view = finder.findRequiredView(source, R.id.share_location, "field 'shareLocationIv' and method 'onMapClicked'");
    target.shareLocationIv = finder.castView(view, R.id.share_location, "field 'shareLocationIv'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View p0
      ) {
        target.onMapClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.document_recylerView, "field 'docRecylcerView'");
    target.docRecylcerView = finder.castView(view, R.id.document_recylerView, "field 'docRecylcerView'");
    // more_btn is only given a click handler and is kept in no field, which is why unbind has
    // nothing to clear for it.
    view = finder.findRequiredView(source, R.id.more_btn, "method 'onMoreClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View p0
      ) {
        target.onMoreClicked();
      }
    });
    // Both values are read from the resources of the source's context, once for each bind.
    Resources res = finder.getContext(source).getResources();
    target.normalLikeColor = res.getColor(R.color.not_liked_color);
    target.roundRadius = res.getDimensionPixelSize(R.dimen.comment_photo_round_radius);
  }

  /**
   * Clears the view references so the holder stops pointing at the row views. The click listeners
   * set in bind stay attached to those views.
   */
  @Override public void unbind(T target) {
    target.userIconIv = null;
    target.userNameTv = null;
    target.commentTv = null;
    target.commentTvEmoji = null;
    target.timeTv = null;
    target.commentContainer = null;
    target.likesCountTv = null;
    target.channelName = null;
    target.photoContainer = null;
    target.indicator = null;
    target.mapContainer = null;
    target.indicatorView = null;
    target.shareLocationIv = null;
    target.docRecylcerView = null;
  }
}
