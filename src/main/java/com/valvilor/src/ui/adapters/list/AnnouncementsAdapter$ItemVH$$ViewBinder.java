/*
 * Connects an announcement row holder to its item view. bind looks up each required view by id,
 * fails with the field name when one is absent, casts it to the field's type and stores it. The
 * more button and the text container also get debouncing click listeners that call onMoreClick and
 * onCardClick on the holder.
 */
package com.valvilor.src.ui.adapters.list;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.valvilor.src.R;

public class AnnouncementsAdapter$ItemVH$$ViewBinder<T extends AnnouncementsAdapter.ItemVH> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The description string names the field or method, so a failure message points to what needed
    // the missing view.
    view = finder.findRequiredView(source, R.id.announcement_list_item_content_panel, "field 'contentPanel'");
    target.contentPanel = finder.castView(view, R.id.announcement_list_item_content_panel, "field 'contentPanel'");
    view = finder.findRequiredView(source, R.id.attachment_tv, "field 'attachmentTv'");
    target.attachmentTv = finder.castView(view, R.id.attachment_tv, "field 'attachmentTv'");
    view = finder.findRequiredView(source, R.id.card_container, "field 'cardContainer'");
    // The card container is kept as a plain View, so no cast is needed.
    target.cardContainer = view;
    // This one view serves both as the moreBtn field and as the source of onMoreClick clicks.
    view = finder.findRequiredView(source, R.id.more_btn, "field 'moreBtn' and method 'onMoreClick'");
    target.moreBtn = finder.castView(view, R.id.more_btn, "field 'moreBtn'");
    // target is final so that this anonymous listener can call back into the holder.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onMoreClick();
      }
    });
    view = finder.findRequiredView(source, R.id.announcement_icon, "field 'announcementIcon'");
    target.announcementIcon = finder.castView(view, R.id.announcement_icon, "field 'announcementIcon'");
    view = finder.findRequiredView(source, R.id.announcement_overlay_icon, "field 'announcementOverlayIcon'");
    target.announcementOverlayIcon = finder.castView(view, R.id.announcement_overlay_icon, "field 'announcementOverlayIcon'");
    view = finder.findRequiredView(source, R.id.announcement_title, "field 'announcementTitleView'");
    target.announcementTitleView = finder.castView(view, R.id.announcement_title, "field 'announcementTitleView'");
    view = finder.findRequiredView(source, R.id.announcement_sub_title, "field 'announcementSubTitleView'");
    target.announcementSubTitleView = finder.castView(view, R.id.announcement_sub_title, "field 'announcementSubTitleView'");
    view = finder.findRequiredView(source, R.id.announcement_received_at, "field 'announcementReadAtView'");
    target.announcementReadAtView = finder.castView(view, R.id.announcement_received_at, "field 'announcementReadAtView'");
    view = finder.findRequiredView(source, R.id.announcement_start_at, "field 'announcementStartAtView'");
    target.announcementStartAtView = finder.castView(view, R.id.announcement_start_at, "field 'announcementStartAtView'");
    view = finder.findRequiredView(source, R.id.announcement_time_range, "field 'announcementPeriodView'");
    target.announcementPeriodView = finder.castView(view, R.id.announcement_time_range, "field 'announcementPeriodView'");
    view = finder.findRequiredView(source, R.id.announcement_event_location, "field 'announcementEventLocation'");
    target.announcementEventLocation = finder.castView(view, R.id.announcement_event_location, "field 'announcementEventLocation'");
    // The text container is only a click source: it has no field, so unbind has nothing of it to
    // clear.
    view = finder.findRequiredView(source, R.id.text_container, "method 'onCardClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onCardClick();
      }
    });
  }

  /**
   * Nulls the twelve fields that bind set; the click listeners stay attached to their views.
   */
  @Override public void unbind(T target) {
    target.contentPanel = null;
    target.attachmentTv = null;
    target.cardContainer = null;
    target.moreBtn = null;
    target.announcementIcon = null;
    target.announcementOverlayIcon = null;
    target.announcementTitleView = null;
    target.announcementSubTitleView = null;
    target.announcementReadAtView = null;
    target.announcementStartAtView = null;
    target.announcementPeriodView = null;
    target.announcementEventLocation = null;
  }
}
