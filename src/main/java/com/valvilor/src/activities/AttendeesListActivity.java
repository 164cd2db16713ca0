/*
 * Shows the people tied to an event or to a list. A start method packs the extras, and onCreate
 * reads them, sets the title and shows a progress dialog before calling loadData. loadData sends
 * one of two requests, chosen by belongToList. Both callbacks hide the progress; when the result
 * is not empty, setListView stores it and hands a copy to the adapter, and item clicks open the
 * clicked person's profile. On the event path only, a host-lookup failure shows the error view,
 * whose reload callback runs loadData again.
 */
package com.valvilor.src.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.valvilor.src.R;
import com.valvilor.src.models.api.response.AttendeesResponse;
import com.valvilor.src.models.core.Event;
import com.valvilor.src.models.core.ValvilorList;
import com.valvilor.src.models.core.Subscriber;
import com.valvilor.src.services.api.retrofit.ApiBuilder;
import com.valvilor.src.services.api.retrofit.SubscribersService;
import com.valvilor.src.ui.adapters.list.AttendeesListAdapter;
import com.valvilor.src.ui.views.PageErrorView;
import com.valvilor.src.ui.views.skinable.SkinableProgressDialog;
import com.valvilor.src.utils.AnalyticsHelper;
import com.valvilor.src.utils.UIUtils;
import com.segment.analytics.Properties;

import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Response;

public class AttendeesListActivity extends HockeyActionBarActivity implements AdapterView.OnItemClickListener, PageErrorView.PageErrorViewCallback {

    /**
     * Extra keys written by both start methods and read back in onCreate.
     */
    public static final String ID_INTENT_EXTRA = "ID_INTENT_EXTRA";
    public static final String NAME_INTENT_EXTRA = "NAME_INTENT_EXTRA";
    public static final String BELONG_TO_LIST = "BELONG_TO_LIST";
    public static final String LIST_INTENT_EXTRA = "LIST_INTENT_EXTRA";
    private List<Subscriber> attendees;
    /**
     * Sets no BELONG_TO_LIST or LIST_INTENT_EXTRA, so onCreate reads false, valvilorList stays
     * null, and the event-attendees request is used.
     */
    public static void start(Context context, Event event) {
        Intent starter = new Intent(context, AttendeesListActivity.class);
        starter.putExtra(ID_INTENT_EXTRA, event.getEventId());
        starter.putExtra(NAME_INTENT_EXTRA, event.getName());

        context.startActivity(starter);
    }

    /**
     * Marks the intent as the list path and parcels the whole list, so onCreate can restore
     * valvilorList; trackViewGroupSubscribers later reads its name, id and friends count.
     */
    public static void start(Context context, ValvilorList valvilorList) {
        Intent starter = new Intent(context, AttendeesListActivity.class);
        starter.putExtra(ID_INTENT_EXTRA, valvilorList.getListId());
        starter.putExtra(NAME_INTENT_EXTRA, valvilorList.getName());
        starter.putExtra(BELONG_TO_LIST, true);
        starter.putExtra(LIST_INTENT_EXTRA, valvilorList);


        context.startActivity(starter);
    }

    @Bind(R.id.list_view)
    ListView mListView;

    @Bind(R.id.error_view)
    PageErrorView errorView;

    /**
     * Chooses the request in loadData; it is false when the intent has no BELONG_TO_LIST extra.
     */
    boolean belongToList;
    private String id;
    private String name;
    private ProgressDialog progressDialog;
    private ValvilorList valvilorList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_attendee_list);
        // Must run after setContentView because the binder looks the views up in the inflated
        // layout; mListView and errorView are null before this.
        ButterKnife.bind(this);
        mListView.setDividerHeight(0);
        id = getIntent().getStringExtra(ID_INTENT_EXTRA);
        name = getIntent().getStringExtra(NAME_INTENT_EXTRA);
        belongToList = getIntent().getBooleanExtra(BELONG_TO_LIST, false);
        valvilorList = getIntent().getParcelableExtra(LIST_INTENT_EXTRA);
        // setActionBar puts name in the title, so the extras must already be read at this point.
        setActionBar();

        // The dialog must exist before showProgress here and hideProgress in the callbacks;
        // onDestroy dismisses it.
        progressDialog = new SkinableProgressDialog(this);
        showProgress();
        loadData();
    }

    private void loadData() {
        // Hides an error view left over from a failed attempt, so a reload starts without it.
        errorView.setVisibility(View.GONE);
        SubscribersService subscribersService = ApiBuilder.getInstance().obtainSubscribersService();
        GetSubscribersCallback getSubscribersCallback = new GetSubscribersCallback();
        GetAttendeesCallback getAttendeesCallback = new GetAttendeesCallback();

        // The list path asks for page 1 with an empty third argument; the event path needs only
        // the id. Only one of the two callbacks built above is enqueued.
        if (belongToList)
            subscribersService.getListSubscribers(id, 1, "").enqueue(getSubscribersCallback);
        else
            subscribersService.getEventAttendees(id).enqueue(getAttendeesCallback);
    }

    private void setActionBar() {

        final ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setCustomView(R.layout.actionbar_title_left_aligned);
        actionBar.setHomeButtonEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(false);

        final View actionBarCustom = actionBar.getCustomView();
        final TextView title = (TextView) actionBarCustom.findViewById(R.id.title);
        title.setText(name);
        // Because the home and up options are turned off, this button is the action bar's only way
        // back.
        actionBarCustom.findViewById(R.id.actionbar_back_button).setOnClickListener(v -> finish());
    }


    private void showProgress() {
        progressDialog.show();
    }

    private void hideProgress() {
        // Uses hide rather than dismiss, so the same dialog can be shown again by onReloadClicked.
        if (progressDialog.isShowing()) progressDialog.hide();
    }

    @Override
    protected void onDestroy() {
        // Dismisses the dialog before the activity goes, so its window does not outlive the
        // activity.
        progressDialog.dismiss();
        super.onDestroy();
    }

    /**
     * Adds each element to clonedAttendees in order; the Subscriber objects are shared, and only
     * the list holding them is new.
     */
    public void copyAttendees(final List<Subscriber> attendees,
                              final List<Subscriber> clonedAttendees) {

        for (final Subscriber attendee : attendees) clonedAttendees.add(attendee);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            case R.id.actionbar_back_button:
                finish();
                break;
            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // attendees is set in setListView before the click listener is attached there, so it is
        // filled by the time a click arrives.
        Subscriber user = attendees.get(position);
        trackUserProfile(user);
        OtherUserProfileActivity.start(this, user.getSubscriberId());
    }

    private void setListView(List<Subscriber> attendees) {
        // Keeps this list for onItemClick, while the adapter gets a separate ArrayList with the
        // same elements.
        this.attendees =attendees;
        final List<Subscriber> searchingAttendees = new ArrayList<>();

        copyAttendees(this.attendees, searchingAttendees);
        final AttendeesListAdapter adapter = new AttendeesListAdapter(this, searchingAttendees);
        adapter.setQueryToken("");
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(this);
    }

    @Override
    public void onReloadClicked() {
        showProgress();
        loadData();
    }

    /**
     * Callback for the event path. A null or empty attendee list leaves the list view unchanged
     * and shows no message.
     */
    private class GetAttendeesCallback extends ApiBuilder.CancelableCallback<AttendeesResponse>{

        @Override
        protected void success(Response<AttendeesResponse> res) {
            hideProgress();
            List<Subscriber> attendees = res.body().getAttendees();
            if(attendees != null && !attendees.isEmpty()){
                setListView(attendees);
            }
        }

        @Override
        protected void failure(Throwable t) {
            hideProgress();
            // Only a failed host lookup shows the full-page error view, with this activity as its
            // context and reload callback; every other failure becomes a toast.
            if(t instanceof UnknownHostException) {
                errorView.init(AttendeesListActivity.this, AttendeesListActivity.this, 0);
                errorView.setVisibility(View.VISIBLE);
            } else {
                UIUtils.showErrorToast(t);
            }
        }
    }

    /**
     * Callback for the list path. Its failure always toasts and never shows the error view, so
     * this path offers no reload button.
     */
    private class GetSubscribersCallback extends ApiBuilder.CancelableCallback<AttendeesResponse>{

        @Override
        protected void success(Response<AttendeesResponse> res) {
            hideProgress();
            List<Subscriber> attendees = res.body().getAttendees();
            if(attendees != null && !attendees.isEmpty()){
                setListView(attendees);
                // Tracked only on the list path, where valvilorList came from LIST_INTENT_EXTRA.
                trackViewGroupSubscribers(attendees);
            }
        }

        @Override
        protected void failure(Throwable t) {
            hideProgress();
            UIUtils.showErrorToast(t);
        }
    }

    /**
     * The member count is the size of the returned page, while the group name, id and friends
     * count come from the list passed in the intent.
     */
    private void trackViewGroupSubscribers(List<Subscriber> subscribers) {
        AnalyticsHelper.getInstance().trackEvent("View Group Members",
                new Properties()
                        .putValue("Group Name", valvilorList.getName())
                        .putValue("Group ID", valvilorList.getListId())
                        .putValue("# of Members", subscribers.size())
                        .putValue("# of Friends Members", valvilorList.getFriendsCount())
        );
    }

    /**
     * Records the member's id and friend flag, read before the profile screen opens.
     */
    private void trackUserProfile(Subscriber user) {
        AnalyticsHelper.getInstance().trackEvent("View Member User's Profile",
                new Properties()
                        .putValue("Member User's ID", user.getId())
                        .putValue("Is Friend", user.isFriend())
        );
    }
}
