/*
 * Wires ProfilePageFragment's views to its fields with ButterKnife. bind looks up each id in
 * source through the Finder. Where the field is narrower than View, it casts the result to the
 * field's type, then stores it on target. It then attaches debounced click listeners that send six
 * controls to three fragment methods. unbind sets the same fields to null. bind needs the layout
 * already in place. The field lists in bind and unbind must match each other and the fragment's
 * declared fields.
 */
package com.valvilor.src.ui.fragments;

import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.valvilor.src.R;
import com.wang.avi.AVLoadingIndicatorView;

import net.innlab.hlv.ui.HotLabelView;

/**
 * T lets one binder serve ProfilePageFragment or a subclass. Because fields are assigned directly
 * through target, each bound field must be visible from this class, so none can be private.
 */
public class ProfilePageFragment$$ViewBinder<T extends ProfilePageFragment> implements ButterKnife.ViewBinder<T> {

    @ Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // One local is reused for every lookup, and each value is used by the assignment right
        // after it. If a required id is missing, findRequiredView throws at that point: fields
        // assigned earlier stay set and later ones stay untouched.
        View view;
        // The quoted text only names the field or method in the error message. The lookup itself
        // goes by the id alone.
        view = finder.findRequiredView(source, R.id.blured_image, "field 'mBlurredImageView'");
        target.mBlurredImageView = finder.<ImageView>castView(view, R.id.blured_image, "field 'mBlurredImageView'");
        view = finder.findRequiredView(source, R.id.cover_mask, "field 'coverMask'");
        // Fields declared as plain View, such as coverMask, skip castView because there is nothing
        // to narrow.
        target.coverMask = view;
        view = finder.findRequiredView(source, R.id.avatar, "field 'mAvatarImageView'");
        target.mAvatarImageView = finder.<ImageView>castView(view, R.id.avatar, "field 'mAvatarImageView'");
        view = finder.findRequiredView(source, R.id.avloadingIndicatorView, "field 'avloadingIndicatorView'");
        target.avloadingIndicatorView = finder.<AVLoadingIndicatorView>castView(view, R.id.avloadingIndicatorView, "field 'avloadingIndicatorView'");
        view = finder.findRequiredView(source, R.id.profile_place_holder, "field 'mProfilePlaceHolder'");
        target.mProfilePlaceHolder = finder.<ImageView>castView(view, R.id.profile_place_holder, "field 'mProfilePlaceHolder'");
        view = finder.findRequiredView(source, R.id.title, "field 'mTitleView'");
        target.mTitleView = finder.<TextView>castView(view, R.id.title, "field 'mTitleView'");
        view = finder.findRequiredView(source, R.id.sub_title, "field 'mSubTitleView'");
        target.mSubTitleView = finder.<TextView>castView(view, R.id.sub_title, "field 'mSubTitleView'");
        view = finder.findRequiredView(source, R.id.member_tv, "field 'mDescView'");
        // member_tv must be a WebView in the layout, otherwise castView throws naming mDescView,
        // even though the id suggests a text view.
        target.mDescView = finder.<WebView>castView(view, R.id.member_tv, "field 'mDescView'");
        view = finder.findRequiredView(source, R.id.description_layout, "field 'mDescPanel'");
        target.mDescPanel = view;
        view = finder.findRequiredView(source, R.id.links_label, "field 'mLinksLabel'");
        target.mLinksLabel = finder.<TextView>castView(view, R.id.links_label, "field 'mLinksLabel'");
        // mLinks is cast to LinearLayout, so the layout must hold that container type, not only a
        // View, under links.
        view = finder.findRequiredView(source, R.id.links, "field 'mLinks'");
        target.mLinks = finder.<LinearLayout>castView(view, R.id.links, "field 'mLinks'");
        view = finder.findRequiredView(source, R.id.link_layout, "field 'mLinkpanel'");
        target.mLinkpanel = view;
        view = finder.findRequiredView(source, R.id.map_view, "field 'mMapView'");
        target.mMapView = finder.<ImageView>castView(view, R.id.map_view, "field 'mMapView'");
        view = finder.findRequiredView(source, R.id.location_layout, "field 'mLocationLayout'");
        // location_layout is bound as RelativeLayout. Changing its type in the layout means
        // changing both the field and this cast.
        target.mLocationLayout = finder.<RelativeLayout>castView(view, R.id.location_layout, "field 'mLocationLayout'");
        view = finder.findRequiredView(source, R.id.location_title, "field 'mLocationTitle'");
        target.mLocationTitle = finder.<TextView>castView(view, R.id.location_title, "field 'mLocationTitle'");
        view = finder.findRequiredView(source, R.id.location_address, "field 'mLocationAddress'");
        target.mLocationAddress = finder.<TextView>castView(view, R.id.location_address, "field 'mLocationAddress'");
        view = finder.findRequiredView(source, R.id.interior_maps_label, "field 'mInteriorMapsLabel'");
        target.mInteriorMapsLabel = finder.<TextView>castView(view, R.id.interior_maps_label, "field 'mInteriorMapsLabel'");
        view = finder.findRequiredView(source, R.id.interior_maps_count, "field 'mInteriorMapsCount'");
        target.mInteriorMapsCount = finder.<TextView>castView(view, R.id.interior_maps_count, "field 'mInteriorMapsCount'");
        view = finder.findRequiredView(source, R.id.interior_maps_layout, "field 'mInteriorMapsLayout'");
        target.mInteriorMapsLayout = view;
        view = finder.findRequiredView(source, R.id.attachments_label, "field 'mAttachmentsLabel'");
        target.mAttachmentsLabel = finder.<TextView>castView(view, R.id.attachments_label, "field 'mAttachmentsLabel'");
        view = finder.findRequiredView(source, R.id.attachments_view, "field 'mAttachmentsView'");
        target.mAttachmentsView = finder.<RecyclerView>castView(view, R.id.attachments_view, "field 'mAttachmentsView'");
        view = finder.findRequiredView(source, R.id.attachment_layout, "field 'mAttachmentsLayout'");
        target.mAttachmentsLayout = view;
        view = finder.findRequiredView(source, R.id.tags_label, "field 'mTagsLabel'");
        target.mTagsLabel = finder.<TextView>castView(view, R.id.tags_label, "field 'mTagsLabel'");
        // tagView is a HotLabelView from an outside library. castView checks it the same way as
        // platform widgets.
        view = finder.findRequiredView(source, R.id.tagView, "field 'hotLabelView'");
        target.hotLabelView = finder.<HotLabelView>castView(view, R.id.tagView, "field 'hotLabelView'");
        view = finder.findRequiredView(source, R.id.tag_layout, "field 'mTagLayout'");
        target.mTagLayout = view;
        // The five section separators are stored as plain View with no cast. This binder does not
        // touch their visibility.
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
        view = finder.findRequiredView(source, R.id.profile_top_panel, "field 'mProfileTopPanel'");
        target.mProfileTopPanel = view;
        // The id date_time_layout feeds a field named mDayLayout. The names differ, so search by
        // id when tracing layout changes.
        view = finder.findRequiredView(source, R.id.date_time_layout, "field 'mDayLayout'");
        target.mDayLayout = view;
        view = finder.findRequiredView(source, R.id.separator_date, "field 'mDateSeparator'");
        target.mDateSeparator = view;
        view = finder.findRequiredView(source, R.id.date_view, "field 'mDateView'");
        target.mDateView = finder.<TextView>castView(view, R.id.date_view, "field 'mDateView'");
        view = finder.findRequiredView(source, R.id.day_count, "field 'mDayCount'");
        target.mDayCount = finder.<TextView>castView(view, R.id.day_count, "field 'mDayCount'");
        view = finder.findRequiredView(source, R.id.userContactPanel, "field 'mUserContactPanel'");
        target.mUserContactPanel = view;
        view = finder.findRequiredView(source, R.id.separator_title, "field 'mTitleSeparator'");
        target.mTitleSeparator = view;
        view = finder.findRequiredView(source, R.id.progress, "field 'mProgressBar'");
        target.mProgressBar = finder.<ProgressBar>castView(view, R.id.progress, "field 'mProgressBar'");
        // The id content is the app's own R.id.content, not android.R.id.content, because R is
        // imported from the app package.
        view = finder.findRequiredView(source, R.id.content, "field 'mContent'");
        target.mContent = view;
        // appbar must be a design-library AppBarLayout, otherwise the cast fails.
        view = finder.findRequiredView(source, R.id.appbar, "field 'appbarLayout'");
        target.appbarLayout = finder.<AppBarLayout>castView(view, R.id.appbar, "field 'appbarLayout'");
        // Click bindings use the same required lookup, so the call, email and chat views must all
        // exist even though no field keeps them.
        view = finder.findRequiredView(source, R.id.call, "method 'callButtonClicked'");
        // DebouncingOnClickListener ignores further clicks until it re-enables itself on a later
        // main-thread pass. A fast double tap therefore reaches callButtonClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @ Override
            public void doClick(View p0) {
                // target is a final parameter so the anonymous listener can capture it. The
                // listener keeps a reference to the fragment for as long as the view holds the
                // listener.
                target.callButtonClicked();
            }
        });
        // call_image is the second control sharing callButtonClicked. Tapping either the button or
        // its image gives the same result.
        view = finder.findRequiredView(source, R.id.call_image, "method 'callButtonClicked'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @ Override
            public void doClick(View p0) {
                target.callButtonClicked();
            }
        });
        // The email pair follows the call pattern: two ids, one fragment method.
        view = finder.findRequiredView(source, R.id.email, "method 'emailButtonClicked'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @ Override
            public void doClick(View p0) {
                target.emailButtonClicked();
            }
        });
        // email_image mirrors email. Both route to emailButtonClicked through separate listener
        // objects.
        view = finder.findRequiredView(source, R.id.email_image, "method 'emailButtonClicked'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @ Override
            public void doClick(View p0) {
                target.emailButtonClicked();
            }
        });
        // The chat pair is the third and last pair. After these six listeners, bind has nothing
        // left to do.
        view = finder.findRequiredView(source, R.id.chat, "method 'chatButtonClicked'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @ Override
            public void doClick(View p0) {
                target.chatButtonClicked();
            }
        });
        // chat_image also calls chatButtonClicked. Removing either id from the layout makes bind
        // throw.
        view = finder.findRequiredView(source, R.id.chat_image, "method 'chatButtonClicked'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @ Override
            public void doClick(View p0) {
                target.chatButtonClicked();
            }
        });
    }

    /**
     * unbind clears only the fields bind assigned. The click listeners set on call, email, chat
     * and their images stay on those views.
     */
    @ Override
    public void unbind(T target) {
        // After unbind, each field reads null until bind runs again, so any fragment code that
        // runs later has to check for null.
        target.mBlurredImageView = null;
        target.coverMask = null;
        target.mAvatarImageView = null;
        target.avloadingIndicatorView = null;
        target.mProfilePlaceHolder = null;
        target.mTitleView = null;
        target.mSubTitleView = null;
        target.mDescView = null;
        target.mDescPanel = null;
        target.mLinksLabel = null;
        target.mLinks = null;
        target.mLinkpanel = null;
        target.mMapView = null;
        target.mLocationLayout = null;
        target.mLocationTitle = null;
        target.mLocationAddress = null;
        target.mInteriorMapsLabel = null;
        target.mInteriorMapsCount = null;
        target.mInteriorMapsLayout = null;
        target.mAttachmentsLabel = null;
        target.mAttachmentsView = null;
        target.mAttachmentsLayout = null;
        target.mTagsLabel = null;
        target.hotLabelView = null;
        target.mTagLayout = null;
        target.mDescSeparator = null;
        target.mLinksSeparator = null;
        target.mInteriorMapsSeparator = null;
        target.mLocationSeparator = null;
        target.mAttachmentsSeparator = null;
        target.mProfileTopPanel = null;
        target.mDayLayout = null;
        target.mDateSeparator = null;
        target.mDateView = null;
        target.mDayCount = null;
        target.mUserContactPanel = null;
        target.mTitleSeparator = null;
        target.mProgressBar = null;
        target.mContent = null;
        target.appbarLayout = null;
    }
}
