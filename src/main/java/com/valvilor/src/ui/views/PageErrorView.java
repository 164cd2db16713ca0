/*
 * Replaces its own contents with an empty-state or error layout chosen by an integer type, and
 * forwards taps on a reload area to an optional callback. The constructors inflate nothing. init
 * clears the children, records the type, and inflates either a dedicated layout or the shared
 * no-items layout filled with an icon and string pair from the constants at the bottom; it then
 * binds the reload click. getType reports the last type given to init.
 */
package com.valvilor.src.ui.views;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.valvilor.src.R;

public class PageErrorView extends RelativeLayout {

    /**
     * Type codes accepted by init. Each one selects a layout, and codes not listed in its switch
     * inflate nothing.
     */
    public static final int
            ERROR_NO_INTERNET = 0,
            ERROR_NO_RESULTS = 1,
            ERROR_NOTHING_TO_SHOW = 2,
            ERROR_NO_MORE = 3,
            ERROR_NO_CCR = 4,
            ERROR_NO_MESSAGES = 5,
            ERROR_NO_NOTIFICATIONS = 6,
            ERROR_NO_DISCUSSIONS = 7,
            ERROR_NO_CALENDARS = 8,
            ERROR_NO_EVENTS = 9,
            ERROR_NO_GROUPS = 10,
            ERROR_NO_TICKETS = 11,
            ERROR_NO_GUIDES = 12,
            ERROR_NO_CHECKINS = 13,
            ERROR_NO_UP_NEXT_EVENT = 14,
            ERROR_EMPTY_FOLDER = 15,
            ERROR_NO_FILTERED_EVENTS = 16,
            ERROR_NO_CONNECTIONS = 17,
            ERROR_SEARCH_OFFICERS = 18,
            ERROR_SEARCH_ADVISORS = 19,
            ERROR_SERVER_GENERIC_ERROR = 20,
            ERROR_NO_TRACK_EVENTS = 21;

    /**
     * Receives taps on the reload area, passed on by onclick.
     */
    public interface PageErrorViewCallback {
        void onReloadClicked();
    }

    private PageErrorViewCallback pageErrorViewCallback;

    /**
     * Stays -1 until init runs, then holds whatever type was last passed, including codes the
     * switch does not handle.
     */
    private int mErrorType = -1;

    public PageErrorView(Context context) {
        super(context);
    }

    public PageErrorView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public PageErrorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }

    /**
     * Can be called again to switch types: removeAllViews drops the previous layout and its click
     * listener before the new one is inflated. A null callback leaves the reload area inert.
     */
    public void init(Context context, @Nullable PageErrorViewCallback pageErrorViewCallback, int errorType) {
        this.pageErrorViewCallback = pageErrorViewCallback;
        removeAllViews();
        mErrorType = errorType;
        switch (errorType) {
            case ERROR_NO_INTERNET:
                inflate(context, R.layout.layout_no_internet, this);
                break;

            case ERROR_NO_RESULTS:
                inflate(context, R.layout.layout_no_results, this);
                break;

            case ERROR_NOTHING_TO_SHOW:
            // NOTHING_TO_SHOW and NO_MORE share one layout and differ only in the recorded type.
            case ERROR_NO_MORE:
                inflate(context, R.layout.layout_nothing_to_show, this);
                break;

            case ERROR_NO_CCR:
                // Types routed to setUiValues share the no-items layout and differ only in their
                // icon and string pair.
                setUiValues(context, ERROR_NO_CCR_ICON, ERROR_NO_CCR_STRING);
                break;

            case ERROR_NO_MESSAGES:
                setUiValues(context, ERROR_NO_MESSAGES_ICON, ERROR_NO_MESSAGES_STRING);
                break;

            case ERROR_NO_NOTIFICATIONS:
                setUiValues(context, ERROR_NO_NOTIFICATIONS_ICON, ERROR_NO_NOTIFICATIONS_STRING);
                break;

            case ERROR_NO_DISCUSSIONS:
                setUiValues(context, ERROR_NO_DISCUSSIONS_ICON, ERROR_NO_DISCUSSIONS_STRING);
                break;

            case ERROR_NO_CALENDARS:
                setUiValues(context, ERROR_NO_CALENDARS_ICON, ERROR_NO_CALENDARS_STRING);
                break;

            case ERROR_NO_EVENTS:
                setUiValues(context, ERROR_NO_EVENTS_ICON, ERROR_NO_EVENTS_STRING);
                break;

            case ERROR_NO_GROUPS:
                setUiValues(context, ERROR_NO_GROUPS_ICON, ERROR_NO_GROUPS_STRING);
                break;

            case ERROR_NO_TICKETS:
                setUiValues(context, ERROR_NO_TICKETS_ICON, ERROR_NO_TICKETS_STRING);
                break;

            case ERROR_NO_GUIDES:
                setUiValues(context, ERROR_NO_GUIDES_ICON, ERROR_NO_GUIDES_STRING);
                break;

            case ERROR_NO_CHECKINS:
                setUiValues(context, ERROR_NO_CHECKINS_ICON, ERROR_NO_CHECKINS_STRING);
                break;

            case ERROR_NO_UP_NEXT_EVENT:
                inflate(context, R.layout.layout_no_up_next_event, this);
                break;

            case ERROR_EMPTY_FOLDER:
                inflate(context, R.layout.layout_empty_folder, this);
                break;

            case ERROR_NO_FILTERED_EVENTS:
                // Reuses the calendars icon with its own message.
                setUiValues(context, ERROR_NO_CALENDARS_ICON, ERROR_NO_FILTERED_EVENTS_STRING);
                break;

            case ERROR_NO_CONNECTIONS:
                inflate(context, R.layout.layout_no_connection, this);
                break;

            case ERROR_SEARCH_OFFICERS:
                inflate(context, R.layout.layout_placeholder_officer_advisor_list, this);
                break;

            case ERROR_SEARCH_ADVISORS:
                // Same layout as SEARCH_OFFICERS, with only the message text swapped. inflate
                // returns this view as the root, so the lookup searches the freshly inflated
                // children.
                View view = inflate(context, R.layout.layout_placeholder_officer_advisor_list, this);
                TextView errorText = (TextView) view.findViewById(R.id.error_text);
                errorText.setText(R.string.search_advisors);
                break;

            case ERROR_SERVER_GENERIC_ERROR:
                inflate(context, R.layout.layout_server_error, this);
                break;

            case ERROR_NO_TRACK_EVENTS:
                setUiValues(context, ERROR_NO_TRACK_EVENTS_ICON, ERROR_NO_TRACK_EVENTS_STRING);
                break;
        }

        // Must follow inflation so that the reload area, if the new layout has one, is found and
        // wired. For unhandled types nothing is inflated and no click is bound.
        ButterKnife.bind(this);
    }

    /**
     * Inflates the shared no-items layout and sets its image background and message from the given
     * resource ids. A null context returns before anything is inflated, leaving the view empty.
     */
    private void setUiValues(Context context, int resIcon, int resString) {
        if (context == null) {
            return;
        }
        View view = inflate(context, R.layout.layout_no_items, this);
        view.findViewById(R.id.error_image).setBackgroundResource(resIcon);
        TextView errorText = (TextView) view.findViewById(R.id.error_text);
        errorText.setText(resString);
    }

    /**
     * Shortcut with no callback, so reload taps are ignored.
     */
    public void init(Context context, int errorType) {
        init(context, null, errorType);
    }

    public int getType() {
        return mErrorType;
    }

    /**
     * Drawable and string resource ids passed to setUiValues in pairs, one pair for each type that
     * uses the shared no-items layout.
     */
    public static final int ERROR_NO_CALENDARS_ICON = R.drawable.error_no_calendars;

    public static final int ERROR_NO_CALENDARS_STRING = R.string.no_calendars;

    public static final int ERROR_NO_DISCUSSIONS_ICON = R.drawable.error_no_discussions;

    public static final int ERROR_NO_DISCUSSIONS_STRING = R.string.no_discussions;

    public static final int ERROR_NO_CCR_ICON = R.drawable.error_no_ccr;

    public static final int ERROR_NO_CCR_STRING = R.string.no_records;

    public static final int ERROR_NO_MESSAGES_ICON = R.drawable.error_no_messages;

    public static final int ERROR_NO_MESSAGES_STRING = R.string.no_messages;

    public static final int ERROR_NO_NOTIFICATIONS_ICON = R.drawable.error_no_notifications;

    public static final int ERROR_NO_NOTIFICATIONS_STRING = R.string.no_notifications;

    public static final int ERROR_NO_EVENTS_ICON = R.drawable.error_no_events;

    public static final int ERROR_NO_EVENTS_STRING = R.string.no_events;

    public static final int ERROR_NO_GROUPS_ICON = R.drawable.error_no_groups;

    public static final int ERROR_NO_GROUPS_STRING = R.string.no_groups;

    public static final int ERROR_NO_TICKETS_ICON = R.drawable.error_no_tickets;

    public static final int ERROR_NO_TICKETS_STRING = R.string.no_tickets;

    public static final int ERROR_NO_GUIDES_ICON = R.drawable.error_no_guides;

    public static final int ERROR_NO_GUIDES_STRING = R.string.no_guides;

    public static final int ERROR_NO_CHECKINS_ICON = R.drawable.error_no_checkins;

    public static final int ERROR_NO_CHECKINS_STRING = R.string.no_checkins;

    public static final int ERROR_NO_FILTERED_EVENTS_STRING = R.string.no_filtered_events;

    public static final int ERROR_NO_CONNECTION_STRING = R.string.no_connections;

    public static final int ERROR_NO_TRACK_EVENTS_ICON = R.drawable.no_track_event;

    public static final int ERROR_NO_TRACK_EVENTS_STRING = R.string.no_track_events;

    /**
     * Wired by the view binder only when the current layout has a reload_layout. With no callback
     * set, the tap is dropped.
     */
    @OnClick(R.id.reload_layout)
    @Nullable
    void onclick() {
        if (pageErrorViewCallback != null) {
            pageErrorViewCallback.onReloadClicked();
        }
    }

}
