package com.valvilor.src.ui.fragments;

import android.view.View;

import butterknife.ButterKnife;

import com.valvilor.src.R;

public class AnnouncementFragment$$ViewBinder<T extends AnnouncementFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The resource id is spelled blured_image while the field uses a different spelling; the
    // quoted text names the field only for error messages.
    view = finder.findRequiredView(source, R.id.blured_image, "field 'mBlurredImageView'");
    target.mBlurredImageView = finder.castView(view, R.id.blured_image, "field 'mBlurredImageView'");
    view = finder.findRequiredView(source, R.id.avatar, "field 'mAvatarImageView'");
    target.mAvatarImageView = finder.castView(view, R.id.avatar, "field 'mAvatarImageView'");
    // Each pair of lines follows the same pattern: find by id, which fails if the id is absent,
    // then castView, which fails with the quoted field name if the found view is not the field's
    // declared type.
    view = finder.findRequiredView(source, R.id.avloadingIndicatorView, "field 'avloadingIndicatorView'");
    target.avloadingIndicatorView = finder.castView(view, R.id.avloadingIndicatorView, "field 'avloadingIndicatorView'");
    view = finder.findRequiredView(source, R.id.title, "field 'mTitleView'");
    target.mTitleView = finder.castView(view, R.id.title, "field 'mTitleView'");
    view = finder.findRequiredView(source, R.id.sub_title, "field 'mSubTitleView'");
    target.mSubTitleView = finder.castView(view, R.id.sub_title, "field 'mSubTitleView'");
    view = finder.findRequiredView(source, R.id.description, "field 'mDescView'");
    target.mDescView = finder.castView(view, R.id.description, "field 'mDescView'");
    view = finder.findRequiredView(source, R.id.links_label, "field 'mLinksLabel'");
    target.mLinksLabel = finder.castView(view, R.id.links_label, "field 'mLinksLabel'");
    view = finder.findRequiredView(source, R.id.links, "field 'mLinksLayout'");
    target.mLinksLayout = finder.castView(view, R.id.links, "field 'mLinksLayout'");
    view = finder.findRequiredView(source, R.id.location_label, "field 'mLocationLabel'");
    target.mLocationLabel = finder.castView(view, R.id.location_label, "field 'mLocationLabel'");
    // The map view is bound like any other view here; nothing in this binder forwards lifecycle
    // calls to it, so that stays with the fragment.
    view = finder.findRequiredView(source, R.id.map_view, "field 'mMapView'");
    target.mMapView = finder.castView(view, R.id.map_view, "field 'mMapView'");
    view = finder.findRequiredView(source, R.id.location_layout, "field 'mLocationLayout'");
    target.mLocationLayout = finder.castView(view, R.id.location_layout, "field 'mLocationLayout'");
    view = finder.findRequiredView(source, R.id.location_title, "field 'mLocationTitle'");
    target.mLocationTitle = finder.castView(view, R.id.location_title, "field 'mLocationTitle'");
    view = finder.findRequiredView(source, R.id.location_address, "field 'mLocationAddress'");
    target.mLocationAddress = finder.castView(view, R.id.location_address, "field 'mLocationAddress'");
    view = finder.findRequiredView(source, R.id.interior_maps_layout, "field 'mInteriorMapsLayout'");
    target.mInteriorMapsLayout = finder.castView(view, R.id.interior_maps_layout, "field 'mInteriorMapsLayout'");
    view = finder.findRequiredView(source, R.id.attachments_label, "field 'mAttachmentsLabel'");
    target.mAttachmentsLabel = finder.castView(view, R.id.attachments_label, "field 'mAttachmentsLabel'");
    view = finder.findRequiredView(source, R.id.attachments_grid, "field 'mAttachmentsGrid'");
    target.mAttachmentsGrid = finder.castView(view, R.id.attachments_grid, "field 'mAttachmentsGrid'");
    view = finder.findRequiredView(source, R.id.tags_label, "field 'mTagsLabel'");
    target.mTagsLabel = finder.castView(view, R.id.tags_label, "field 'mTagsLabel'");
    // The tagView id is also used by AllEventFilterFragment's binder; each binder searches only
    // its own source, so the shared id does not clash.
    view = finder.findRequiredView(source, R.id.tagView, "field 'mTagsView'");
    target.mTagsView = finder.castView(view, R.id.tagView, "field 'mTagsView'");
    // Separators need no particular type, so each is stored as the View that was found, with no
    // cast that could fail.
    view = finder.findRequiredView(source, R.id.separator_desc, "field 'mDescSeparator'");
    target.mDescSeparator = view;
    view = finder.findRequiredView(source, R.id.separator_links, "field 'mLinksSeparator'");
    target.mLinksSeparator = view;
    view = finder.findRequiredView(source, R.id.separator_interior_maps, "field 'mInteriorMapsSeparator'");
    target.mInteriorMapsSeparator = view;
    view = finder.findRequiredView(source, R.id.separator_location, "field 'mLocationSeparator'");
    target.mLocationSeparator = view;
    view = finder.findRequiredView(source, R.id.separator_attachments, "field 'mAttachmentsSeparator'");
    target.mAttachmentsSeparator = view;
    // progress and content are the last lookups, so a missing id here throws only after every
    // other field has been assigned.
    view = finder.findRequiredView(source, R.id.progress, "field 'mProgressBar'");
    target.mProgressBar = finder.castView(view, R.id.progress, "field 'mProgressBar'");
    view = finder.findRequiredView(source, R.id.content, "field 'mContent'");
    target.mContent = view;
  }

  /**
   * Clearing only assigns null to fields; the views themselves are not changed, so any state they
   * hold, such as a running loading indicator, is left as it was.
   */
  @Override public void unbind(T target) {
    target.mBlurredImageView = null;
    target.mAvatarImageView = null;
    target.avloadingIndicatorView = null;
    target.mTitleView = null;
    target.mSubTitleView = null;
    target.mDescView = null;
    target.mLinksLabel = null;
    target.mLinksLayout = null;
    target.mLocationLabel = null;
    target.mMapView = null;
    target.mLocationLayout = null;
    target.mLocationTitle = null;
    target.mLocationAddress = null;
    target.mInteriorMapsLayout = null;
    target.mAttachmentsLabel = null;
    target.mAttachmentsGrid = null;
    target.mTagsLabel = null;
    target.mTagsView = null;
    target.mDescSeparator = null;
    target.mLinksSeparator = null;
    target.mInteriorMapsSeparator = null;
    target.mLocationSeparator = null;
    target.mAttachmentsSeparator = null;
    target.mProgressBar = null;
    target.mContent = null;
  }
}
