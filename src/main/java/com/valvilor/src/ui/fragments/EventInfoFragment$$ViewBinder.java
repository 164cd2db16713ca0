/*
 * Wires an EventInfoFragment to the views of its inflated layout through ButterKnife. bind() walks
 * a fixed list of ids. For each id it finds the required view in source, casts it when the field
 * is typed narrower than View, and stores it on the fragment. For ids tied to a handler it also
 * sets a DebouncingOnClickListener that calls a no-argument method on the fragment. unbind() nulls
 * every field bind() assigned, in the same order, so the fragment may read these fields only
 * between a bind() on a fully inflated layout and the next unbind().
 */
package com.valvilor.src.ui.fragments;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.valvilor.src.R;
import com.valvilor.src.ui.views.EventInfoPanel;
import com.valvilor.src.ui.views.EventTimePanel;
import com.valvilor.src.ui.views.PageErrorView;

/**
 * T may be any EventInfoFragment subclass; because fields and handlers are reached directly from
 * this class, each of them must be visible outside the fragment's own class, for example
 * package-private.
 */
public class EventInfoFragment$$ViewBinder<T extends EventInfoFragment> implements ButterKnife.ViewBinder<T> {
    /**
     * source is what finder searches for ids, and target is final so the anonymous listeners can
     * capture it. findRequiredView and castView fail on a missing id or a wrong type, putting the
     * description string in the message. That failure ends bind() where it happens, so fields
     * assigned above keep their views and fields below stay untouched. Renaming a field or handler
     * means updating its description string too, or the messages will name the old member.
     */
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        // Two ids are stored as EventInfoPanel: class_event_date_panel here and
        // event_date_custom_view further down for eventInfoPanel, so the two fields point at
        // different views of the same type.
        View view = (View) finder.findRequiredView(source, R.id.class_event_date_panel, "field 'classEventDatePanel'");
        target.classEventDatePanel = (EventInfoPanel) finder.castView(view, R.id.class_event_date_panel, "field 'classEventDatePanel'");
        // Fields typed as plain View, like this one, take the found view as is, without castView.
        view = (View) finder.findRequiredView(source, R.id.event_location_panel, "field 'eventLocationPanel'");
        target.eventLocationPanel = view;
        view = (View) finder.findRequiredView(source, R.id.event_location_text_view, "field 'eventLocationTextView'");
        target.eventLocationTextView = (TextView) finder.castView(view, R.id.event_location_text_view, "field 'eventLocationTextView'");
        view = (View) finder.findRequiredView(source, R.id.event_description_panel, "field 'eventDescriptionPanel'");
        target.eventDescriptionPanel = view;
        view = (View) finder.findRequiredView(source, R.id.event_description_text_view, "field 'eventDescriptionTextView'");
        target.eventDescriptionTextView = (TextView) finder.castView(view, R.id.event_description_text_view, "field 'eventDescriptionTextView'");
        // When a description names both a field and a method, the same view fills the field and
        // also receives a click listener.
        view = (View) finder.findRequiredView(source, R.id.event_invite_people_panel, "field 'personalEventInvitePeoplePanel' and method 'onEventInvitePanelPressed'");
        target.personalEventInvitePeoplePanel = view;
        // The debouncing wrapper calls doClick only when ButterKnife lets the tap through, so a
        // quick second tap is dropped; the handler gets no view argument, just a call on the
        // captured target.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onEventInvitePanelPressed();
            }
        });
        view = (View) finder.findRequiredView(source, R.id.event_alert_text_view, "field 'eventAlertTextView'");
        target.eventAlertTextView = (TextView) finder.castView(view, R.id.event_alert_text_view, "field 'eventAlertTextView'");
        view = (View) finder.findRequiredView(source, R.id.event_repeat_panel, "field 'eventRepeatPanel'");
        target.eventRepeatPanel = (RelativeLayout) finder.castView(view, R.id.event_repeat_panel, "field 'eventRepeatPanel'");
        view = (View) finder.findRequiredView(source, R.id.event_repeat_text_view, "field 'eventRepeatTextView'");
        target.eventRepeatTextView = (TextView) finder.castView(view, R.id.event_repeat_text_view, "field 'eventRepeatTextView'");
        view = (View) finder.findRequiredView(source, R.id.divider_repeat_panel, "field 'dividerRepeatPanel'");
        target.dividerRepeatPanel = view;
        view = (View) finder.findRequiredView(source, R.id.event_source_panel, "field 'eventSourcePanel' and method 'onEventSourcePanelPressed'");
        target.eventSourcePanel = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onEventSourcePanelPressed();
            }
        });
        view = (View) finder.findRequiredView(source, R.id.event_source_image_view, "field 'eventSourceImageView'");
        target.eventSourceImageView = (ImageView) finder.castView(view, R.id.event_source_image_view, "field 'eventSourceImageView'");
        view = (View) finder.findRequiredView(source, R.id.event_source_text_view, "field 'eventSourceTextView'");
        target.eventSourceTextView = (TextView) finder.castView(view, R.id.event_source_text_view, "field 'eventSourceTextView'");
        view = (View) finder.findRequiredView(source, R.id.invited_by_divider, "field 'invitedByDivider'");
        target.invitedByDivider = view;
        view = (View) finder.findRequiredView(source, R.id.event_invited_by_text_view, "field 'eventInvitedByTextView'");
        target.eventInvitedByTextView = (TextView) finder.castView(view, R.id.event_invited_by_text_view, "field 'eventInvitedByTextView'");
        view = (View) finder.findRequiredView(source, R.id.event_invited_by_panel, "field 'eventInvitedByPanel'");
        target.eventInvitedByPanel = (RelativeLayout) finder.castView(view, R.id.event_invited_by_panel, "field 'eventInvitedByPanel'");
        // invitor_image_view is stored as invitorImage, an ImageView; the id and the field name
        // differ.
        view = (View) finder.findRequiredView(source, R.id.invitor_image_view, "field 'invitorImage'");
        target.invitorImage = (ImageView) finder.castView(view, R.id.invitor_image_view, "field 'invitorImage'");
        // Two attendee containers and two attendee panels are bound side by side, all as
        // LinearLayout: event_attendants and personal_event_attendants feed attendeesContainer and
        // personalAttendeesContainer, and attendee_panel and personal_attendee_panel feed
        // attendeePanel and personalAttendeePanel.
        view = (View) finder.findRequiredView(source, R.id.event_attendants, "field 'attendeesContainer'");
        target.attendeesContainer = (LinearLayout) finder.castView(view, R.id.event_attendants, "field 'attendeesContainer'");
        view = (View) finder.findRequiredView(source, R.id.personal_event_attendants, "field 'personalAttendeesContainer'");
        target.personalAttendeesContainer = (LinearLayout) finder.castView(view, R.id.personal_event_attendants, "field 'personalAttendeesContainer'");
        view = (View) finder.findRequiredView(source, R.id.attendee_panel, "field 'attendeePanel'");
        target.attendeePanel = (LinearLayout) finder.castView(view, R.id.attendee_panel, "field 'attendeePanel'");
        view = (View) finder.findRequiredView(source, R.id.personal_attendee_panel, "field 'personalAttendeePanel'");
        target.personalAttendeePanel = (LinearLayout) finder.castView(view, R.id.personal_attendee_panel, "field 'personalAttendeePanel'");
        // The listener goes on the uncast view reference, which is the same object just stored as
        // a RelativeLayout in textbooksPanel.
        view = (View) finder.findRequiredView(source, R.id.textbooks_panel, "field 'textbooksPanel' and method 'onTextbooksPanelPressed'");
        target.textbooksPanel = (RelativeLayout) finder.castView(view, R.id.textbooks_panel, "field 'textbooksPanel'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onTextbooksPanelPressed();
            }
        });
        // Field names and ids differ here and below: textbooks_divider feeds
        // textbooksVerticalLine, lms_divider feeds lmsVerticalLine and survey_divider feeds
        // surveyVerticalLine, so search by id when editing the layout.
        view = (View) finder.findRequiredView(source, R.id.textbooks_divider, "field 'textbooksVerticalLine'");
        target.textbooksVerticalLine = view;
        view = (View) finder.findRequiredView(source, R.id.lms_panel, "field 'lmsPanel' and method 'onLMSPanelPressed'");
        target.lmsPanel = (RelativeLayout) finder.castView(view, R.id.lms_panel, "field 'lmsPanel'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onLMSPanelPressed();
            }
        });
        view = (View) finder.findRequiredView(source, R.id.lms_divider, "field 'lmsVerticalLine'");
        target.lmsVerticalLine = view;
        // Like the textbooks and LMS panels, survey_panel is cast to RelativeLayout and gets its
        // own debounced handler.
        view = (View) finder.findRequiredView(source, R.id.survey_panel, "field 'surveyPanel' and method 'onSurveyPanelPressed'");
        target.surveyPanel = (RelativeLayout) finder.castView(view, R.id.survey_panel, "field 'surveyPanel'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onSurveyPanelPressed();
            }
        });
        view = (View) finder.findRequiredView(source, R.id.survey_divider, "field 'surveyVerticalLine'");
        target.surveyVerticalLine = view;
        view = (View) finder.findRequiredView(source, R.id.divider_extra_class, "field 'extraClassDivider'");
        target.extraClassDivider = view;
        // extraClassPanel is cast to RelativeLayout and its clicks go to onExtraClassPanelPressed;
        // extraClassDivider just above is a separate plain View.
        view = (View) finder.findRequiredView(source, R.id.extra_class_panel, "field 'extraClassPanel' and method 'onExtraClassPanelPressed'");
        target.extraClassPanel = (RelativeLayout) finder.castView(view, R.id.extra_class_panel, "field 'extraClassPanel'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onExtraClassPanelPressed();
            }
        });
        // extra_class_text_view is stored as eventCalendarName, not under an extra-class name.
        view = (View) finder.findRequiredView(source, R.id.extra_class_text_view, "field 'eventCalendarName'");
        target.eventCalendarName = (TextView) finder.castView(view, R.id.extra_class_text_view, "field 'eventCalendarName'");
        // mapView and eventDirectionPanel below both call onEventDirectionsPanelPressed, so a tap
        // on either runs the same handler, and changing that method affects both views.
        view = (View) finder.findRequiredView(source, R.id.map_view, "field 'mapView' and method 'onEventDirectionsPanelPressed'");
        target.mapView = (ImageView) finder.castView(view, R.id.map_view, "field 'mapView'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onEventDirectionsPanelPressed();
            }
        });
        view = (View) finder.findRequiredView(source, R.id.event_date_custom_view, "field 'eventInfoPanel'");
        target.eventInfoPanel = (EventInfoPanel) finder.castView(view, R.id.event_date_custom_view, "field 'eventInfoPanel'");
        // eventInviteIcon gets no listener; the invite tap handler sits on
        // event_invite_people_panel above.
        view = (View) finder.findRequiredView(source, R.id.event_invite_icon, "field 'eventInviteIcon'");
        target.eventInviteIcon = (ImageView) finder.castView(view, R.id.event_invite_icon, "field 'eventInviteIcon'");
        view = (View) finder.findRequiredView(source, R.id.event_direction_panel, "field 'eventDirectionPanel' and method 'onEventDirectionsPanelPressed'");
        target.eventDirectionPanel = (RelativeLayout) finder.castView(view, R.id.event_direction_panel, "field 'eventDirectionPanel'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onEventDirectionsPanelPressed();
            }
        });
        // attendingProgressBar is cast to ProgressBar, so attending_progress_bar must be a
        // ProgressBar or a subclass of it, or castView fails.
        view = (View) finder.findRequiredView(source, R.id.attending_progress_bar, "field 'attendingProgressBar'");
        target.attendingProgressBar = (ProgressBar) finder.castView(view, R.id.attending_progress_bar, "field 'attendingProgressBar'");
        // The ids and field names cross over here: latest_discussion_layout is the LinearLayout
        // latestDiscussionContainer, while latest_discussion_container is the RecyclerView
        // latestDiscussionRecylerView.
        view = (View) finder.findRequiredView(source, R.id.latest_discussion_layout, "field 'latestDiscussionContainer'");
        target.latestDiscussionContainer = (LinearLayout) finder.castView(view, R.id.latest_discussion_layout, "field 'latestDiscussionContainer'");
        view = (View) finder.findRequiredView(source, R.id.latest_discussion_container, "field 'latestDiscussionRecylerView'");
        target.latestDiscussionRecylerView = (RecyclerView) finder.castView(view, R.id.latest_discussion_container, "field 'latestDiscussionRecylerView'");
        // errorView is cast to the custom PageErrorView, and error_view_container is stored
        // separately as errorViewLayout.
        view = (View) finder.findRequiredView(source, R.id.error_view, "field 'errorView'");
        target.errorView = (PageErrorView) finder.castView(view, R.id.error_view, "field 'errorView'");
        view = (View) finder.findRequiredView(source, R.id.error_view_container, "field 'errorViewLayout'");
        target.errorViewLayout = (LinearLayout) finder.castView(view, R.id.error_view_container, "field 'errorViewLayout'");
        // viewAll is both stored as a TextView and wired to onViewDiscussionClicked, so a tap on
        // it goes to that handler.
        view = (View) finder.findRequiredView(source, R.id.view_all_discussion, "field 'viewAll' and method 'onViewDiscussionClicked'");
        target.viewAll = (TextView) finder.castView(view, R.id.view_all_discussion, "field 'viewAll'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewDiscussionClicked();
            }
        });
        // event_date_view is cast to EventTimePanel, a different custom type from the two
        // EventInfoPanel fields.
        view = (View) finder.findRequiredView(source, R.id.event_date_view, "field 'eventDatePanel'");
        target.eventDatePanel = (EventTimePanel) finder.castView(view, R.id.event_date_view, "field 'eventDatePanel'");
        view = (View) finder.findRequiredView(source, R.id.location_divider, "field 'locationDivider'");
        target.locationDivider = view;
        // The three without-cover views are stored as one LinearLayout plus the TextViews from
        // month_without_cover and date_without_cover.
        view = (View) finder.findRequiredView(source, R.id.layout_without_cover, "field 'layoutWithoutCover'");
        target.layoutWithoutCover = (LinearLayout) finder.castView(view, R.id.layout_without_cover, "field 'layoutWithoutCover'");
        view = (View) finder.findRequiredView(source, R.id.month_without_cover, "field 'monthViewWithoutCover'");
        target.monthViewWithoutCover = (TextView) finder.castView(view, R.id.month_without_cover, "field 'monthViewWithoutCover'");
        view = (View) finder.findRequiredView(source, R.id.date_without_cover, "field 'dateViewWithoutCover'");
        target.dateViewWithoutCover = (TextView) finder.castView(view, R.id.date_without_cover, "field 'dateViewWithoutCover'");
        view = (View) finder.findRequiredView(source, R.id.event_class_tv, "field 'eventClassTv'");
        target.eventClassTv = (TextView) finder.castView(view, R.id.event_class_tv, "field 'eventClassTv'");
        view = (View) finder.findRequiredView(source, R.id.event_name_text_view, "field 'eventNameTextView'");
        target.eventNameTextView = (TextView) finder.castView(view, R.id.event_name_text_view, "field 'eventNameTextView'");
        // classEventSubjectPanel is a plain View, while eventSourceArrow below is cast to
        // ImageView.
        view = (View) finder.findRequiredView(source, R.id.class_event_subject_panel, "field 'classEventSubjectPanel'");
        target.classEventSubjectPanel = view;
        view = (View) finder.findRequiredView(source, R.id.event_source_arrow, "field 'eventSourceArrow'");
        target.eventSourceArrow = (ImageView) finder.castView(view, R.id.event_source_arrow, "field 'eventSourceArrow'");
        ((View) finder.findRequiredView(source, R.id.event_alert_panel, "method 'onEventAlertPanelPressed'")).setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // event_alert_panel has no field and is looked up only to attach this handler, so
                // unbind() has nothing to clear for it.
                target.onEventAlertPanelPressed();
            }
        });
    }

    /**
     * Clears each field in the same order bind() assigned them, dropping every view reference held
     * on the fragment. Listeners set in bind() are not removed and stay on their views. Any field
     * added to bind() needs a matching line here, and fragment code that touches these fields
     * after this runs sees null until bind() runs again.
     */
    @Override
    public void unbind(T target) {
        target.classEventDatePanel = null;
        target.eventLocationPanel = null;
        target.eventLocationTextView = null;
        target.eventDescriptionPanel = null;
        target.eventDescriptionTextView = null;
        target.personalEventInvitePeoplePanel = null;
        target.eventAlertTextView = null;
        target.eventRepeatPanel = null;
        target.eventRepeatTextView = null;
        target.dividerRepeatPanel = null;
        target.eventSourcePanel = null;
        target.eventSourceImageView = null;
        target.eventSourceTextView = null;
        target.invitedByDivider = null;
        target.eventInvitedByTextView = null;
        target.eventInvitedByPanel = null;
        target.invitorImage = null;
        target.attendeesContainer = null;
        target.personalAttendeesContainer = null;
        target.attendeePanel = null;
        target.personalAttendeePanel = null;
        target.textbooksPanel = null;
        target.textbooksVerticalLine = null;
        target.lmsPanel = null;
        target.lmsVerticalLine = null;
        target.surveyPanel = null;
        target.surveyVerticalLine = null;
        target.extraClassDivider = null;
        target.extraClassPanel = null;
        target.eventCalendarName = null;
        target.mapView = null;
        target.eventInfoPanel = null;
        target.eventInviteIcon = null;
        target.eventDirectionPanel = null;
        target.attendingProgressBar = null;
        target.latestDiscussionContainer = null;
        target.latestDiscussionRecylerView = null;
        target.errorView = null;
        target.errorViewLayout = null;
        target.viewAll = null;
        target.eventDatePanel = null;
        target.locationDivider = null;
        target.layoutWithoutCover = null;
        target.monthViewWithoutCover = null;
        target.dateViewWithoutCover = null;
        target.eventClassTv = null;
        target.eventNameTextView = null;
        target.classEventSubjectPanel = null;
        target.eventSourceArrow = null;
    }
}
