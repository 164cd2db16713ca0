/*
 * Shows one group: a blurred cover header, a title card, and a two-page pager with events and
 * discussion, plus join and unsubscribe flows. The list arrives either as a parcelable extra or as
 * an id, in which case LoadServiceCallback fetches it before any UI is built. initialize and
 * setUIValues build the pager and header from valvilorList, and each later change to that list (a
 * subscription result or an about-page result) removes the old page fragments and runs both again.
 * onOffsetChanged restyles the toolbar, tabs and back arrow as the app bar collapses. Results go
 * back to the caller through setResult, and a broadcast receiver registered between onResume and
 * onPause refreshes the discussion when a new-comment broadcast for this list arrives.
 */
package com.valvilor.src.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.BindString;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.valvilor.src.R;
import com.valvilor.src.controllers.ColorsPicker;
import com.valvilor.src.models.core.ValvilorList;
import com.valvilor.src.models.core.PaginationData;
import com.valvilor.src.models.core.Subscriber;
import com.valvilor.src.receivers.PushNotificationsReceiver;
import com.valvilor.src.services.api.retrofit.ApiBuilder;
import com.valvilor.src.services.api.retrofit.GroupsService;
import com.valvilor.src.services.callback.SubscriptionToListCallback;
import com.valvilor.src.ui.fragments.AllEventFilterFragment;
import com.valvilor.src.ui.fragments.BaseCommentsFragment;
import com.valvilor.src.ui.fragments.CommentsFragment;
import com.valvilor.src.ui.fragments.EventsFragment;
import com.valvilor.src.ui.fragments.JoinGroupFragment;
import com.valvilor.src.ui.fragments.dialogs.CustomAlertDialog;
import com.valvilor.src.ui.fragments.groupdetails.AboutGroupFragment;
import com.valvilor.src.ui.listeners.OnPageScrolledListener;
import com.valvilor.src.ui.views.BlurImageTransformation;
import com.valvilor.src.ui.views.CommentsDiscussionEditText;
import com.valvilor.src.ui.views.CustomViewPager;
import com.valvilor.src.ui.views.EventCardView;
import com.valvilor.src.ui.views.skinable.SkinableProgressDialog;
import com.valvilor.src.utils.AnalyticsHelper;
import com.valvilor.src.utils.SkinUtil;
import com.valvilor.src.utils.UIUtils;
import com.segment.analytics.Properties;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Date;

import retrofit2.Call;
import retrofit2.Response;

public class GroupDetailsActivity extends AppCompatHockeyActivity
        implements ViewPager.OnPageChangeListener, EventCardView.ClickListener, CustomAlertDialog.DialogListener,
        BaseCommentsFragment.CommentsFragmentCallback, AboutGroupFragment.OnSubscribeBtnListener,
        AppBarLayout.OnOffsetChangedListener, EventsFragment.LoadListener,
        SubscriptionToListCallback.GroupSubscriptionCallbackListener {

    /**
     * The list travels under VALVILOR_LIST_INTENT_EXTRA both in the starting intent and in
     * results. The two unread keys carry a refreshed count and the refreshed list back to the
     * caller.
     */
    public static final String VALVILOR_LIST_INTENT_EXTRA = "valvilorList";
    public static final String LIST_UNREAD_COUNT_EXTRA = "LIST_UNREAD_COUNT_EXTRA";
    public static final String VALVILOR_LIST_UNREAD_COUNT_INTENT_EXTRA = "valvilorListUnread";
    public static final String VALVILOR_HEADER_INTENT_EXTRA = "header";
    /**
     * onActivityResult handles SHOW_ABOUT_PAGE_REQUEST_CODE. SHOW_INDIVIDUAL_LIST_REQUEST_CODE is
     * the code the start methods use when a caller wants this screen's result.
     */
    public static final int SHOW_ABOUT_PAGE_REQUEST_CODE = 133;
    public static final int SHOW_INDIVIDUAL_LIST_REQUEST_CODE = 132;
    public static final int DISCUSSION_TAB = 1;

    /**
     * The pager has TAB_COUNT pages, EVENTS_TAB at index 0 and DISCUSSION_TAB at index 1. The
     * adapter is only asked for indexes below getCount.
     */
    private static final int TAB_COUNT = 2;
    private static final int EVENTS_TAB = 0;
    private static final int TWITTER_TAB = 2;
    /**
     * Below this percentage of the app bar's scroll range, the events page keeps the transparent
     * header with white controls; at or above it, the bars turn white. See onOffsetChanged.
     */
    private static final int PERCENTAGE_TO_APPLY_SCRIM = 50;
    private static final String EXTRA_LIST_ID = "list_id";
    private static final String START_FROM_INTENT_EXTRA = "start_from";
    private static final String EXTRA_OPENING_TAB_INDEX = "opening-tab-index";
    private static final String EXTRA_TAPPED_COMMENT_ID = "tapped-comment";

    /**
     * onPositiveClick compares the dialog id against UNSUBSCRIBE_DIALOG_ID to tell that the
     * confirmation came from the unsubscribe prompt.
     */
    public static final String SUBSCRIBE_DIALOG = "SUBSCRIBE_DIALOG";
    private static final int UNSUBSCRIBE_DIALOG_ID = 11;


    @BindString(R.string.group_details_join)
    String textJoin;

    @BindString(R.string.group_details_joined)
    String textJoined;

    @Bind(R.id.main_callapsing)
    CollapsingToolbarLayout collapsingLayout;

    @Bind(R.id.tabs)
    TabLayout tabLayout;

    @Bind(R.id.appbar)
    AppBarLayout appbarLayout;

    @Bind(R.id.guide_cover_photo_mask)
    ImageView groupCoverMask;

    @Bind(R.id.guide_cover_photo)
    ImageView groupCover;

    @Bind(R.id.add_button)
    Button addEventButton;

    @Bind(R.id.title_view)
    EventCardView titleCardView;

    @Bind(R.id.viewpager)
    CustomViewPager viewPager;

    @Bind(R.id.actionbar_back_icon)
    ImageView backArrow;

    @Bind(R.id.group_about_tv)
    TextView aboutTv;

    @Bind(R.id.add_group_btn)
    Button addGroupBtn;

    @Bind(R.id.main_panel)
    View mainPanel;

    @Bind(R.id.container_root)
    View containerRoot;

    @Bind(R.id.collapsed_title_tv)
    TextView collapsedTitleTv;

    @Bind(R.id.send_comment_edittext)
    CommentsDiscussionEditText commentsDiscussionEditText;

    /**
     * Created in onCreate as non-cancelable, so the user cannot dismiss it while a request runs.
     * showProgress and hideProgress wrap each network call, and onDestroy dismisses it.
     */
    private ProgressDialog progressDialog;
    private TextView titleView;
    /**
     * The value is -1 when the extra is missing. initialize jumps to the tab only when the index
     * is above 0, then resets it to 0 so later rebuilds stay on the events page.
     */
    private int openingTabIndex;
    private TabsAdapter tabsAdapter;
    private boolean showHeader;
    private OnPageScrolledListener onPageScrolledListener;
    /**
     * The app bar's total scroll range, used as the divisor in onOffsetChanged. It can still be 0
     * when initialize reads it, so onOffsetChanged reads it again while it is 0.
     */
    private int mMaxScrollSize;
    /**
     * The last expanded state seen by onOffsetChanged; the comments fragment is only told about
     * swipe-to-refresh when this flips.
     */
    private boolean appbarExpanded = true;
    /**
     * Mirrors the pager's current page. onOffsetChanged uses it so that only the events page gets
     * the transparent header.
     */
    private int pageSelected = 0;
    private String tappedCommentId;
    private GroupsService groupsService;
    private ValvilorList valvilorList;
    private SubscriptionToListCallback subscriptionCallback;
    private GroupDetailsUpdatesBroadcastReceiver mGroupDetailsUpdatesBroadcastReceiver;
    /**
     * Set to true when the subscribe request comes from the about page and reset to false after
     * every subscription result.
     */
    private boolean isSubscibeFromAbout;
    /**
     * Set on every onStart and cleared by the first onLoadCompleted after it, so the analytics
     * event is sent at most once per start.
     */
    private boolean trackViewCalendarEvents;

    /**
     * Entry used from push notifications. Only the list id is passed, so onCreate fetches the
     * list. FLAG_ACTIVITY_NEW_TASK allows starting from a context that is not an activity.
     */
    public static void start(Context context, String listId, String tappedCommentId,
            int openingTabIndex) {
        Intent intent = new Intent(context, GroupDetailsActivity.class);
        intent.putExtra(EXTRA_LIST_ID, listId);
        intent.putExtra(EXTRA_OPENING_TAB_INDEX, openingTabIndex);
        intent.putExtra(START_FROM_INTENT_EXTRA, "push notifications");
        intent.putExtra(EXTRA_TAPPED_COMMENT_ID, tappedCommentId);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * These entries pass the whole list and no id, so onCreate builds the UI from the extra at
     * once. The result reaches the fragment or activity under SHOW_INDIVIDUAL_LIST_REQUEST_CODE.
     */
    public static void start(Fragment fragment, Context context, ValvilorList valvilorList) {
        Intent intent = new Intent(context, GroupDetailsActivity.class);
        intent.putExtra(VALVILOR_LIST_INTENT_EXTRA, valvilorList);
        intent.putExtra(START_FROM_INTENT_EXTRA, "individual");
        fragment.startActivityForResult(intent, SHOW_INDIVIDUAL_LIST_REQUEST_CODE);
    }

    public static void start(Fragment fragment, Context context, ValvilorList valvilorList,
            int tabIndex) {
        Intent intent = new Intent(context, GroupDetailsActivity.class);
        intent.putExtra(VALVILOR_LIST_INTENT_EXTRA, valvilorList);
        intent.putExtra(START_FROM_INTENT_EXTRA, "individual");
        intent.putExtra(EXTRA_OPENING_TAB_INDEX, tabIndex);
        fragment.startActivityForResult(intent, SHOW_INDIVIDUAL_LIST_REQUEST_CODE);
    }

    public static void start(Activity activity, ValvilorList valvilorList) {
        Intent intent = new Intent(activity, GroupDetailsActivity.class);
        intent.putExtra(VALVILOR_LIST_INTENT_EXTRA, valvilorList);
        intent.putExtra(START_FROM_INTENT_EXTRA, "individual");
        activity.startActivityForResult(intent, SHOW_INDIVIDUAL_LIST_REQUEST_CODE);
    }

    /**
     * Both the list and its id are passed; because the id is present, onCreate ignores the
     * parcelable and loads a fresh copy from the server.
     */
    public static void start(Context context, ValvilorList valvilorList) {
        Intent intent = new Intent(context, GroupDetailsActivity.class);
        intent.putExtra(VALVILOR_LIST_INTENT_EXTRA, valvilorList);
        intent.putExtra(EXTRA_LIST_ID, valvilorList.getListId());
        intent.putExtra(START_FROM_INTENT_EXTRA, "events");
        context.startActivity(intent);
    }

    public static void startFromMore(Context context, ValvilorList valvilorList) {
        Intent intent = new Intent(context, GroupDetailsActivity.class);
        intent.putExtra(VALVILOR_LIST_INTENT_EXTRA, valvilorList);
        intent.putExtra(START_FROM_INTENT_EXTRA, "more");
        intent.putExtra(EXTRA_LIST_ID, valvilorList.getListId());
        context.startActivity(intent);
    }

    /**
     * Like the push entry, but with no tapped comment and no start-from value, so the analytics
     * "From Page" property is null for this path.
     */
    public static void start (Context context, String listId, int openingTabIndex) {
        Intent intent = new Intent(context, GroupDetailsActivity.class);
        intent.putExtra(EXTRA_LIST_ID, listId);
        intent.putExtra(EXTRA_OPENING_TAB_INDEX, openingTabIndex);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated before bind, because binding looks up every required view in
        // it.
        setContentView(R.layout.activity_group_details);
        ButterKnife.bind(this);

        Intent intent = getIntent();
        String listId = intent.getStringExtra(EXTRA_LIST_ID);
        // showHeader falls back to true when the extra is missing, as it is in every start method
        // here.
        showHeader = intent.getBooleanExtra(VALVILOR_HEADER_INTENT_EXTRA, true);
        openingTabIndex = intent.getIntExtra(EXTRA_OPENING_TAB_INDEX, -1);
        tappedCommentId = intent.getStringExtra(EXTRA_TAPPED_COMMENT_ID);

        progressDialog = new SkinableProgressDialog(this);
        progressDialog.setCancelable(false);

        groupsService = ApiBuilder.getInstance().obtainGroupsService();
        subscriptionCallback = new SubscriptionToListCallback(this);

        // A non-empty id wins over the parcelable, and the UI is then built in
        // LoadServiceCallback.success. With neither an id nor a list, the screen finishes
        // immediately.
        if (!TextUtils.isEmpty(listId)) {
            loadListDetails(listId);
        } else {
            valvilorList = intent.getParcelableExtra(VALVILOR_LIST_INTENT_EXTRA);

            if (valvilorList == null) {
                finish();
            } else {
                initialize();
                setUIValues();
                // The refetch runs while valvilorList is already set, so the callback only reports
                // the unread count back to the caller and does not rebuild the UI.
                resetUnreadPostsCount(valvilorList.getListId());
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        trackViewCalendarEvents = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // A new receiver is created on each resume and unregistered in onPause, so broadcasts
        // reach it only while the screen is in the foreground.
        mGroupDetailsUpdatesBroadcastReceiver = new GroupDetailsUpdatesBroadcastReceiver();
        final IntentFilter refreshUiFilter = new IntentFilter(
                PushNotificationsReceiver.GROUP_NEW_COMMENT_BROADCAST_ACTION);
        registerReceiver(mGroupDetailsUpdatesBroadcastReceiver, refreshUiFilter);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // unregisterReceiver throws if this instance is not registered; the exception is caught
        // and printed so that onPause always completes.
        try {
            if (mGroupDetailsUpdatesBroadcastReceiver != null) {
                unregisterReceiver(mGroupDetailsUpdatesBroadcastReceiver);
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    private void resetUnreadPostsCount(String listId) {
        // Only delegates to loadListDetails. The different outcome comes from LoadServiceCallback
        // finding valvilorList already set.
        loadListDetails(listId);
    }

    private void loadListDetails(String listId) {
        // The main panel stays hidden and the dialog stays up until success shows the panel; on
        // failure the screen finishes instead.
        showProgress();
        mainPanel.setVisibility(View.GONE);

        LoadServiceCallback callback = new LoadServiceCallback();
        GroupsService groupsService = ApiBuilder.getInstance().obtainGroupsService();
        Call<ValvilorList> valvilorListCall = groupsService.getList(listId);

        valvilorListCall.enqueue(callback);
    }

    private void setActionBar() {
        Toolbar toolbar = (Toolbar) this.findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        final ActionBar actionbar = getSupportActionBar();

        actionbar.setHomeButtonEnabled(false);
        actionbar.setDisplayHomeAsUpEnabled(false);
    }

    /**
     * Builds the pager and header from the current valvilorList. It runs again after membership
     * changes, so the tabs switch between join screens and real content.
     */
    private void initialize() {
        // May read 0 if the app bar has not been laid out yet; onOffsetChanged reads it again in
        // that case.
        mMaxScrollSize = appbarLayout.getTotalScrollRange();

        if (getSupportFragmentManager() != null) {
            // A new adapter on each run makes the pager ask getItem for both pages again, which is
            // how a membership change swaps join pages for real content. Callers that rebuild
            // after a list change call removeOldFragments first.
            tabsAdapter = new TabsAdapter(getSupportFragmentManager());
        }

        viewPager.setAdapter(tabsAdapter);
        // A limit of 2 keeps both pages created, so the header and back-press logic can reach the
        // discussion fragment even while the events page is showing.
        viewPager.setOffscreenPageLimit(2);

        viewPager.addOnPageChangeListener(this);

        // setupWithViewPager creates the tabs from the adapter titles, and setupTabIcons then
        // replaces their views. The order matters because getTabAt returns null before any tabs
        // exist.
        tabLayout.setupWithViewPager(viewPager);

        pageSelected = EVENTS_TAB;
        setupTabIcons();

        titleCardView.setClickListener(this);
        appbarLayout.addOnOffsetChangedListener(this);

        // On JELLY_BEAN_MR2 and newer the cover is blurred through BlurImageTransformation; older
        // versions load it plain. Both paths center-crop it to fit the view.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            Picasso.get()
                    .load(valvilorList.getPictureUrl())
                    .centerCrop()
                    .fit()
                    .transform(new BlurImageTransformation(this))
                    .into(groupCover);
        } else {
            Picasso.get()
                    .load(valvilorList.getPictureUrl())
                    .centerCrop()
                    .fit()
                    .into(groupCover);
        }

        // Only indexes above 0 cause a jump. Opening on the events page shows the title card
        // instead.
        if (openingTabIndex > 0) {
            viewPager.setCurrentItem(openingTabIndex);
            openingTabIndex = 0;
        } else {
            titleCardView.setVisibility(View.VISIBLE);
        }

        // Membership decides whether paging and tab taps work; non-members get the join button and
        // a locked tab strip.
        if (valvilorList.isSubscribed()) {
            enableTabSwipe();
        } else {
            disableTabSwipe();
        }

        // The button starts hidden, and setUIValues shows it again when the rule allows.
        addEventButton.setVisibility(View.GONE);

        commentsDiscussionEditText.setVisibility(View.GONE);
        commentsDiscussionEditText.setUIValues();
    }

    /**
     * Title precedence is: the recommended-events id, then the today-events id, then the list's
     * own name, then a generic title. For example, an ordinary list with no name gets the generic
     * title.
     */
    private void setUIValues() {
        final String title;
        if (ValvilorList.RECOMMENDED_EVENTS_LIST_ID.equals(valvilorList.getListId())) {
            title = getString(R.string.list_recommended_events_title);
        } else if (ValvilorList.TODAY_EVENTS_LIST_ID.equals(valvilorList.getListId())) {
            title = getString(R.string.list_today_events_name);
        } else if (!TextUtils.isEmpty(valvilorList.getName())) {
            title = valvilorList.getName();
        } else {
            title = getString(R.string.activity_title_list_details);
        }
        collapsingLayout.setTitle(title);

        // The collapsing layout's built-in title is turned off; collapsedTitleTv shows the text
        // instead, and onOffsetChanged toggles its visibility.
        collapsingLayout.setTitleEnabled(false);

        collapsedTitleTv.setText(title);

        final Toolbar toolbar = (Toolbar) this.findViewById(R.id.toolbar);
        toolbar.setBackgroundColor(Color.TRANSPARENT);
        tabLayout.setBackgroundColor(Color.TRANSPARENT);

        // The two built-in lists and screens with the header off hide the title card. All other
        // lists fill it with the picture, up to three member faces, the member count and the name.
        if (ValvilorList.TODAY_EVENTS_LIST_ID.equals(valvilorList.getListId())
                || ValvilorList.RECOMMENDED_EVENTS_LIST_ID.equals(valvilorList.getListId()) || !showHeader) {
            titleCardView.setVisibility(View.GONE);
        } else {
            titleCardView.setPicture(valvilorList.getPictureUrl());
            titleCardView.setFaceIcons(valvilorList.getThreeSubscribedUsersPhotos());
            titleCardView.setAllFacesCount(valvilorList.getUsersCount());
            titleCardView.setTitle(valvilorList.getName());
        }

        // Same rule as onPageSelected: the add button appears only on the events page, and only
        // for a subscribed list the user can manage.
        if (pageSelected != EVENTS_TAB) {
            addEventButton.setVisibility(View.GONE);
        } else {
            if (valvilorList.isCanManage() && valvilorList.isSubscribed()) {
                addEventButton.setVisibility(View.VISIBLE);
            } else {
                addEventButton.setVisibility(View.GONE);
            }
        }
    }

    private void updateSubscribeBtn(final boolean subscribed) {
    }

    private void invertSubscription() {
        // Members must confirm first, and the actual unsubscribe runs in onPositiveClick.
        // Non-members subscribe right away. Both paths end in subscriptionCallback, which calls
        // back onGroupSubscriptionSuccess or onGroupSubscriptionFailure.
        if (valvilorList.isSubscribed()) {
            CustomAlertDialog dialog = new CustomAlertDialog.Builder()
                    .setMessage(R.string.unsubscribe_msg)
                    .setPositiveButton(R.string.unsubscribe_dialog_button_subscribe)
                    .setNegativeButton(R.string.cancel)
                    .build(UNSUBSCRIBE_DIALOG_ID);
            dialog.show(getSupportFragmentManager(), SUBSCRIBE_DIALOG);
        } else {
            showProgress();
            subscribeToList();
        }
    }

    @Override
    public void onLoadCompleted() {
        // Called when the events page has loaded. The flag limits the analytics event to the first
        // load after each onStart.
        if (trackViewCalendarEvents) {
            trackViewCalendarEvents = false;
            trackViewCalendarEvents();
        }
    }

    @Override
    public void onALlFilterClicked(final Date startDate, final Date endDate, final String timeFilter,
            final ArrayList<String> selectedTags, final ArrayList<String> unSelectedTags,
            final ArrayList<String> originalTags) {
        AllFilterActivity.start(this, startDate, endDate, timeFilter, selectedTags, unSelectedTags,
                originalTags, valvilorList.getListId(), AllEventFilterFragment.InfoType.GROUP);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(final int position) {
        // Every page change hides the discussion input, and leaving the events page hides the add
        // button.
        pageSelected = position;

        commentsDiscussionEditText.setVisibility(View.GONE);

        if (position != EVENTS_TAB) {
            addEventButton.setVisibility(View.GONE);
        } else {
            if (valvilorList.isCanManage() && valvilorList.isSubscribed()) {
                addEventButton.setVisibility(View.VISIBLE);
            } else {
                addEventButton.setVisibility(View.GONE);
            }
        }

        // With the header on, the cover, mask and title card show only on the events page. On that
        // page the app bar collapses without animation; on the others the toolbar and tab strip
        // turn white.
        boolean isMainTab = position == EVENTS_TAB;
        if (showHeader) {
            AppBarLayout.LayoutParams p = (AppBarLayout.LayoutParams) collapsingLayout
                    .getLayoutParams();

            titleCardView.setVisibility(isMainTab ? View.VISIBLE : View.GONE);
            groupCover.setVisibility(isMainTab ? View.VISIBLE : View.GONE);
            groupCoverMask.setVisibility(isMainTab ? View.VISIBLE : View.GONE);

            collapsedTitleTv.setTextColor(
                    ColorsPicker.getInstance().getPrimaryAppColor());

            if (isMainTab) {
                appbarLayout.setExpanded(false, false);
            } else {
                final Toolbar toolbar = (Toolbar) this.findViewById(R.id.toolbar);
                toolbar.setBackgroundColor(Color.WHITE);
                tabLayout.setBackgroundColor(Color.WHITE);
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @OnClick(R.id.add_button)
    void onCreateEventClick() {
        Intent openCreateEventScreen = new Intent(this, CreateEventActivity.class);
        openCreateEventScreen.putExtra("EXTRA_VALVILOR_LIST", valvilorList);
        startActivityForResult(openCreateEventScreen, CreateEventActivity.CREATE_EVENT_REQUEST);
    }

    /**
     * Removes both current page fragments from the fragment manager so the next adapter builds
     * fresh pages from the new list. The lookups go through the old adapter, which returns the
     * existing instances. commitAllowingStateLoss avoids the exception a plain commit throws once
     * the activity state has been saved.
     */
    private void removeOldFragments() {
        Fragment fragment = getFragmentByIndex(DISCUSSION_TAB);
        if (fragment != null) {
            getSupportFragmentManager().beginTransaction()
                    .remove(fragment)
                    .commitAllowingStateLoss();
        }

        fragment = getFragmentByIndex(EVENTS_TAB);
        if (fragment != null) {
            getSupportFragmentManager().beginTransaction()
                    .remove(fragment)
                    .commitAllowingStateLoss();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (Activity.RESULT_OK == resultCode) {

            switch (requestCode) {
                // Both request codes reload the events page, but only when that page is a real
                // EventsFragment and not the join page.
                case CreateEventActivity.CREATE_EVENT_REQUEST:
                case 999:
                    EventsFragment eventsFragment = null;
                    if (getFragmentByIndex(EVENTS_TAB) instanceof EventsFragment)
                        eventsFragment = (EventsFragment) getFragmentByIndex(EVENTS_TAB);
                    if (eventsFragment != null) {
                        eventsFragment.reloadData();
                    }
                    break;
                case SHOW_ABOUT_PAGE_REQUEST_CODE:
                    // The about screen returns the possibly changed list. The screen rebuilds the
                    // same way as after a subscription change and passes the list on to its own
                    // caller.
                    if (data != null) {
                        valvilorList = data.getParcelableExtra(VALVILOR_LIST_INTENT_EXTRA);

                        removeOldFragments();
                        initialize();
                        setUIValues();
                        adjustTitleView();
                        isSubscibeFromAbout = false;

                        Intent intent = new Intent();
                        intent.putExtra(VALVILOR_LIST_INTENT_EXTRA, valvilorList);
                        setResult(Activity.RESULT_OK, intent);
                    }
                    break;
                case AllFilterActivity.ALL_FILTER_REQUEST_CODE:
                    // Missing date extras leave each date at -1 milliseconds. The tags are always
                    // applied to the events page, but the date range only when a time filter came
                    // back.
                    final Date startDate = new Date();
                    final Date endDate = new Date();
                    startDate.setTime(
                            data.getLongExtra("extra_filter_start_date", -1));
                    endDate.setTime(
                            data.getLongExtra("extra_filter_end_date", -1));
                    final String selectedTime = data
                            .getStringExtra("extra_filter_time");
                    final ArrayList<String> selectedTags = data
                            .getStringArrayListExtra("extra_selected_tags_list");
                    final ArrayList<String> unSelectedTags = data
                            .getStringArrayListExtra("extra_unselected_tags_list");
                    final ArrayList<String> originalTagList = data
                            .getStringArrayListExtra("extra_original_tags_list");

                    eventsFragment = null;
                    if (getFragmentByIndex(EVENTS_TAB) instanceof EventsFragment) {
                        eventsFragment = (EventsFragment) getFragmentByIndex(EVENTS_TAB);
                    }
                    if (eventsFragment != null) {
                        eventsFragment.updateTags(selectedTags, unSelectedTags, originalTagList);
                        if (selectedTime != null) {
                            eventsFragment.onAllFilterApply(startDate, endDate, selectedTime);
                        }
                    }

                    break;
            }
        }

        // super runs for every result, including unhandled codes and non-OK results, so that
        // results for fragments are still dispatched.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onUserIconClick(Subscriber attendee) {
        AttendeesListViewActivity.start(this, valvilorList);
    }

    @Override
    public void onCardClick() {
    }

    private void disableTabSwipe() {
        // Non-member mode turns off paging, adds a 55 dp bottom margin to the container while the
        // join button is visible, hides the tab indicator, and makes the strip and each tab view
        // unclickable. The strip is child 0 of the TabLayout.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) containerRoot
                .getLayoutParams();

        viewPager.setPagingEnabled(false);
        lp.setMargins(0, 0, 0, UIUtils.dpToPx(55));
        containerRoot.setLayoutParams(lp);
        addGroupBtn.setVisibility(View.VISIBLE);

        tabLayout.setSelectedTabIndicatorColor(Color.TRANSPARENT);

        LinearLayout tabStrip = ((LinearLayout) tabLayout.getChildAt(0));
        tabStrip.setEnabled(false);
        for (int i = 0; i < tabStrip.getChildCount(); i++) {
            tabStrip.getChildAt(i).setClickable(false);
        }
    }

    private void enableTabSwipe() {
        // Reverses each step of disableTabSwipe: paging on, no margin, join button gone, white
        // indicator, and clickable tabs.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) containerRoot
                .getLayoutParams();

        viewPager.setPagingEnabled(true);
        lp.setMargins(0, 0, 0, 0);
        containerRoot.setLayoutParams(lp);
        addGroupBtn.setVisibility(View.GONE);

        tabLayout.setSelectedTabIndicatorColor(Color.WHITE);
        LinearLayout tabStrip = ((LinearLayout) tabLayout.getChildAt(0));
        tabStrip.setEnabled(true);
        for (int i = 0; i < tabStrip.getChildCount(); i++) {
            tabStrip.getChildAt(i).setClickable(true);
        }
    }

    @OnClick(R.id.actionbar_back_icon)
    void onBackPress() {
        this.onBackPressed();
    }

    @OnClick(R.id.group_about_tv)
    void onAboutGroupClicked() {
        Intent intent = new Intent(this, AboutGroupActivity.class);
        intent.putExtra(VALVILOR_LIST_INTENT_EXTRA, valvilorList);
        startActivityForResult(intent, SHOW_ABOUT_PAGE_REQUEST_CODE);
    }

    @OnClick(R.id.add_group_btn)
    void joinGroup() {
        invertSubscription();
    }

    @Override
    public void onActionBtnClick() {
        // This path and onSubscribeBtnClick differ only in the isSubscibeFromAbout value they set
        // before calling the shared toggle.
        isSubscibeFromAbout = false;
        invertSubscription();
    }

    @Override
    public void onSubscribeBtnClick() {
        isSubscibeFromAbout = true;
        invertSubscription();
    }

    private Fragment getFragmentByIndex(int index) {
        // instantiateItem returns the pager's existing fragment for that position, or creates one
        // through getItem. The result is null only before initialize has made an adapter.
        return tabsAdapter == null ? null
                : (Fragment) tabsAdapter.instantiateItem(viewPager, index);
    }

    private void setupTabIcons() {
        // Each custom view carries the label and indicator that onOffsetChanged later restyles by
        // looking up R.id.label and R.id.indicator.
        for (int i = 0; i < TAB_COUNT; i++) {
            tabLayout.getTabAt(i).setCustomView(createTabView(i));
        }
    }

    private View createTabView(int position) {
        View v = LayoutInflater.from(this).inflate(R.layout.tab_item_group_details, null);
        TextView label = (TextView) v.findViewById(R.id.label);

        label.setTextColor(getExpandedColorState());
        label.setText(tabsAdapter.getPageTitle(position));
        View indicator = v.findViewById(R.id.indicator);

        SkinUtil.applyTabIndicatorTint(indicator, Color.WHITE);
        // The events tab starts selected, so its label shows the selected color before the tab
        // layout reports any selection.
        if (position == EVENTS_TAB) {
            v.setSelected(true);
        }

        return v;
    }

    private ColorStateList getCollapsedColorState() {
        int normal = ContextCompat.getColor(this, R.color.group_collapsed_tab_text_color);
        // Only members get a highlighted selected tab in the primary skin color; for non-members
        // both states share the normal color, so no tab stands out.
        int selected = valvilorList.isSubscribed() ?
                SkinUtil.getColor(SkinUtil.PRIMARY) :
                ContextCompat.getColor(this, R.color.group_collapsed_tab_text_color);

        // The selected state is listed first and the empty state set last, because a
        // ColorStateList uses the first entry whose states match. The empty set matches everything
        // and acts as the fallback.
        int[][] states = new int[][] {
                new int[] { android.R.attr.state_selected },
                new int[] { }
        };

        int[] colors = new int[] {
                selected,
                normal
        };

        return new ColorStateList(states, colors);
    }

    private ColorStateList getExpandedColorState() {
        int normal = ContextCompat.getColor(this, R.color.group_tab_text_color);
        // The expanded-header counterpart: members get a white selected label, and non-members
        // again get one color for both states.
        int selected = valvilorList.isSubscribed() ?
                Color.WHITE : ContextCompat.getColor(this, R.color.group_tab_text_color);

        int[][] states = new int[][] {
                new int[] { android.R.attr.state_selected },
                new int[] { }
        };

        int[] colors = new int[] {
                selected,
                normal
        };

        return new ColorStateList(states, colors);
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        // The range is read again while it is 0; if it is still 0, the percentage is treated as 0,
        // which avoids dividing by zero.
        if (mMaxScrollSize == 0) {
            mMaxScrollSize = appBarLayout.getTotalScrollRange();
        }

        int primaryColor = ColorsPicker.getInstance().getPrimaryAppColor();

        // For example, a range of 400 and an offset of -150 give 150*100/400 = 37. That is below
        // 50, so the events page keeps the transparent bars and white controls. An offset of -250
        // gives 62 and switches to white bars with primary-colored controls. Other pages always
        // take the second branch.
        int currentScrollPercentage =
                (mMaxScrollSize == 0) ? 0 : (Math.abs(verticalOffset) * 100) / mMaxScrollSize;

        if (currentScrollPercentage < PERCENTAGE_TO_APPLY_SCRIM
                && pageSelected == EVENTS_TAB) {
            Toolbar toolbar = (Toolbar) this.findViewById(R.id.toolbar);
            toolbar.setBackgroundColor(Color.TRANSPARENT);
            tabLayout.setBackgroundColor(Color.TRANSPARENT);

            Drawable upArrow = getResources().getDrawable(R.drawable.ic_actionbar_back_white);
            // mutate gives this drawable its own state, so the color filter does not tint other
            // users of the same resource.
            upArrow.mutate();
            upArrow.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
            backArrow.setImageDrawable(upArrow);

            collapsingLayout.setCollapsedTitleTextColor(Color.WHITE);
            collapsedTitleTv.setVisibility(View.GONE);

            for (int i = 0; i < TAB_COUNT; i++) {
                View v = tabLayout.getTabAt(i).getCustomView();
                TextView tv = (TextView) v.findViewById(R.id.label);

                tv.setTextColor(getExpandedColorState());

                View indicator = v.findViewById(R.id.indicator);
                SkinUtil.applyTabIndicatorTint(indicator, Color.WHITE);
            }

            aboutTv.setTextColor(Color.WHITE);
        } else {
            Toolbar toolbar = (Toolbar) this.findViewById(R.id.toolbar);
            toolbar.setBackgroundColor(Color.WHITE);
            tabLayout.setBackgroundColor(Color.WHITE);

            Drawable upArrow = getResources().getDrawable(R.drawable.ic_actionbar_back_white);
            upArrow.mutate();
            upArrow.setColorFilter(primaryColor, PorterDuff.Mode.SRC_ATOP);
            backArrow.setImageDrawable(upArrow);

            aboutTv.setTextColor(primaryColor);

            for (int i = 0; i < TAB_COUNT; i++) {
                View v = tabLayout.getTabAt(i).getCustomView();
                TextView tv = (TextView) v.findViewById(R.id.label);
                tv.setTextColor(getCollapsedColorState());

                View indicator = v.findViewById(R.id.indicator);
                SkinUtil.applyTabIndicatorTint(indicator,
                        SkinUtil.getColor(SkinUtil.PRIMARY));
            }

            collapsingLayout.setCollapsedTitleTextColor(
                    ColorsPicker.getInstance().getPrimaryAppColor());
            collapsedTitleTv.setTextColor(ColorsPicker.getInstance().getPrimaryAppColor());

            collapsedTitleTv.setVisibility(View.VISIBLE);
        }

        // Swipe-to-refresh on the comments page is enabled only when the bar is fully expanded
        // (offset 0), and it is updated only when the expanded state actually changes.
        boolean isExpanded = verticalOffset == 0;
        if (appbarExpanded != isExpanded && showHeader) {
            appbarExpanded = isExpanded;

            CommentsFragment commentsFragment = null;
            if (getFragmentByIndex(DISCUSSION_TAB) instanceof CommentsFragment) {
                commentsFragment = (CommentsFragment) getFragmentByIndex(DISCUSSION_TAB);
            }

            if (commentsFragment != null) {
                commentsFragment.enableSwipeToRefresh(appbarExpanded);
            }
        }

        if (onPageScrolledListener != null) {
            // This listener is the events fragment recorded in getItem, and it receives every raw
            // offset.
            onPageScrolledListener.onScroll(verticalOffset);
        }
    }

    @Override
    public void onPositiveClick(int dialogId) {
        // Only the unsubscribe dialog leads to an action; the progress dialog stays up until the
        // subscription callback arrives.
        if (dialogId == UNSUBSCRIBE_DIALOG_ID) {
            showProgress();
            unsubscribeFromList();
        }
    }

    private void subscribeToList() {
        groupsService.subscribeToList(valvilorList.getListId())
                .enqueue(subscriptionCallback);
    }

    private void unsubscribeFromList() {
        groupsService.unsubscribeFromList(valvilorList.getListId())
                .enqueue(subscriptionCallback);
    }

    @Override
    public void onNegativeClick(int dialogId) {
    }

    @Override
    public void onBackPressed() {
        // On the discussion page, the comments fragment gets the first chance to consume back. The
        // activity goes back only when that fragment returns false, or on any other page.
        CommentsFragment commentsFragment = null;
        if (getFragmentByIndex(DISCUSSION_TAB) instanceof CommentsFragment) {
            commentsFragment = (CommentsFragment) getFragmentByIndex(DISCUSSION_TAB);
        }

        if (!(viewPager.getCurrentItem() == DISCUSSION_TAB && commentsFragment != null
                && commentsFragment.onBackPressed())) {
            super.onBackPressed();
        }
    }

    private void showProgress() {
        progressDialog.show();
    }

    private void hideProgress() {
        // hide keeps the dialog so it can be shown again for the next request; onDestroy is where
        // it is finally dismissed.
        if (progressDialog.isShowing()) {
            progressDialog.hide();
        }
    }

    @Override
    protected void onDestroy() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        super.onDestroy();
    }

    private void trackViewCalendarEvents() {
        // Nothing is sent when the events page is the join page. The event counts come from the
        // fragment's pagination data, and "From Page" is the start-from extra.
        EventsFragment eventsFragment = null;
        if (getFragmentByIndex(EVENTS_TAB) instanceof EventsFragment) {
            eventsFragment = (EventsFragment) getFragmentByIndex(EVENTS_TAB);
        }

        if (eventsFragment != null) {
            PaginationData paginationData = eventsFragment.getPaginationData();

            AnalyticsHelper.getInstance().trackEvent("View Group Events",
                    new Properties()
                            .putValue("Is Collaborator", valvilorList.canManage())
                            .putValue("# of Group Events", paginationData.getTotalEntries())
                            .putValue("# of Events Attending",
                                    paginationData.getTotalAttendingEvents())
                            .putValue("# of Members", valvilorList.getUsersCount())
                            .putValue("# of Friends Members", valvilorList.getFriendsCount())
                            .putValue("From Page", getIntent().getStringExtra(START_FROM_INTENT_EXTRA))
                            .putValue("Group Name", valvilorList.getName())
                            .putValue("Group ID", valvilorList.getListId()));
        }
    }

    private void refreshCurrentFragment(String tappedComment) {
        // Passes the tapped comment id to the comments fragment's refresh; nothing happens when
        // the discussion page is the join page.
        Fragment displayedView = getFragmentByIndex(DISCUSSION_TAB);

        if (displayedView != null && displayedView instanceof CommentsFragment) {
            CommentsFragment commentsFragment = (CommentsFragment) displayedView;
            commentsFragment.refresh(tappedComment);
        }
    }

    @Override
    public void onGroupSubscriptionSuccess(ValvilorList list) {
        hideProgress();
        // A null list, or one that reports itself empty, leaves the current screen as it is.
        // Otherwise the screen rebuilds from the new list and returns it to the caller.
        if (list != null && !list.isEmpty()) {

            valvilorList = list;

            removeOldFragments();

            initialize();
            setUIValues();
            adjustTitleView();
            isSubscibeFromAbout = false;

            Intent intent = new Intent();
            intent.putExtra(VALVILOR_LIST_INTENT_EXTRA, valvilorList);
            setResult(Activity.RESULT_OK, intent);
        }
    }

    @Override
    public void onCommentsFragmentAttached() {
        // Links the activity-owned input and the comments fragment in both directions.
        // onCommentsFragmentDetached clears both links again.
        Fragment fragment = getFragmentByIndex(DISCUSSION_TAB);
        if (fragment != null && fragment instanceof CommentsFragment) {
            CommentsFragment commentsFragment = (CommentsFragment) fragment;
            commentsFragment.setLinkedCommentsDiscussionEditText(commentsDiscussionEditText);
            commentsDiscussionEditText.setOnDiscussionCommentClickListener(commentsFragment);
        }
    }

    @Override
    public void onCommentsFragmentDetached() {
        Fragment fragment = getFragmentByIndex(DISCUSSION_TAB);
        if (fragment != null && fragment instanceof CommentsFragment) {
            CommentsFragment commentsFragment = (CommentsFragment) fragment;
            commentsFragment.setLinkedCommentsDiscussionEditText(null);
            commentsDiscussionEditText.setOnDiscussionCommentClickListener(null);
        }
    }

    @Override
    public void onGroupSubscriptionFailure(Throwable exception) {
        hideProgress();
        // The flag is reset on failure too, so the next attempt starts clean, and the error is
        // shown as a toast.
        isSubscibeFromAbout = false;
        UIUtils.showErrorToast(exception);
    }

    /**
     * Fragments may be destroyed and recreated through getItem, so getItem must rebuild each page
     * from the current valvilorList.
     */
    class TabsAdapter extends FragmentStatePagerAdapter {

        TabsAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return TAB_COUNT;
        }

        @Override
        public Fragment getItem(int i) {
            Fragment fragment = null;

            // Users who are not members get the join screen instead of the tab content
            switch (i) {
                case EVENTS_TAB:
                    fragment = EventsFragment.newInstance(valvilorList, true);
                    // The scroll listener is taken from the events fragment before the membership
                    // check decides which fragment is returned.
                    if (fragment instanceof OnPageScrolledListener) {
                        onPageScrolledListener = (OnPageScrolledListener) fragment;
                    }

                    if (!valvilorList.isSubscribed()) {
                        fragment = JoinGroupFragment.newInstance(valvilorList);
                    }

                    break;

                case DISCUSSION_TAB:
                    fragment = CommentsFragment
                            .newInstance(valvilorList, tappedCommentId, false, false);

                    if (!valvilorList.isSubscribed()) {
                        fragment = JoinGroupFragment.newInstance(valvilorList);
                    }

                    break;

                case TWITTER_TAB:
                    fragment = CommentsFragment
                            .newInstance(valvilorList, tappedCommentId, true);
                    break;
            }

            return fragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // An index outside the known pages gets an empty title.
            String title = "";
            Context context = GroupDetailsActivity.this;

            switch (position) {
                case EVENTS_TAB:
                    title = context.getString(R.string.group_details_events_tab);
                    break;
                case DISCUSSION_TAB:
                    title = context.getString(R.string.group_details_discussion_tab);
                    break;
                case TWITTER_TAB:
                    title = context.getString(R.string.group_details_twitter_tab);
                    break;
            }

            return title;
        }
    }

    /**
     * The first load builds the UI. A refresh, when valvilorList is already set, only returns the
     * unread count and the fresh list through two extras. A failure shows a toast and closes the
     * screen.
     */
    private class LoadServiceCallback extends ApiBuilder.CancelableCallback<ValvilorList> {

        @Override
        protected void success(Response<ValvilorList> response) {
            hideProgress();
            // The panel is shown in both branches. Only the first load builds the UI; the refresh
            // branch leaves the visible screen unchanged.
            mainPanel.setVisibility(View.VISIBLE);
            if (valvilorList == null) {
                valvilorList = response.body();
                initialize();
                setUIValues();
            } else {
                ValvilorList list = response.body();

                if (list != null) {
                    Intent intent = new Intent();
                    intent.putExtra(LIST_UNREAD_COUNT_EXTRA, list.getUnreadPostsCount());
                    intent.putExtra(VALVILOR_LIST_UNREAD_COUNT_INTENT_EXTRA, list);
                    setResult(Activity.RESULT_OK, intent);
                }
            }
        }

        @Override
        protected void failure(Throwable exception) {
            hideProgress();
            UIUtils.showErrorToast(exception);
            finish();
        }
    }

    public class GroupDetailsUpdatesBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(final Context context, final Intent intent) {
            final String action = intent.getAction();

            // Only broadcasts whose list id matches this list refresh the discussion; after
            // handling one, the receiver sets RESULT_CANCELED as the broadcast's result code.
            if (PushNotificationsReceiver.GROUP_NEW_COMMENT_BROADCAST_ACTION.equals(action)) {
                String tappedComment = intent.getStringExtra("tapped-post-id");
                String pushNotificationListId = intent.getStringExtra("postable-id");

                if (pushNotificationListId.equals(valvilorList == null ? "" : valvilorList.getListId())) {
                    refreshCurrentFragment(tappedComment);

                    setResultCode(Activity.RESULT_CANCELED);
                }
            }
        }
    }

    private void adjustTitleView() {
        // Restores the cover, mask and title card after a rebuild and expands the app bar without
        // animation, undoing what onPageSelected hid on the other pages.
        if (showHeader) {
            AppBarLayout.LayoutParams p = (AppBarLayout.LayoutParams) collapsingLayout
                    .getLayoutParams();

            titleCardView.setVisibility(View.VISIBLE);
            groupCover.setVisibility(View.VISIBLE);
            groupCoverMask.setVisibility(View.VISIBLE);
            appbarLayout.setExpanded(true, false);
        }
    }
}
