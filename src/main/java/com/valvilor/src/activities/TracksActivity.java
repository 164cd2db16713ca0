/*
 * Shows a tabbed pager of track or guide events, reached through one of three start helpers that
 * pack a guide, guide id, track and all-events flag into the intent. onCreate binds views, reads
 * those extras in initialize and styles the toolbar. It then either builds the pager at once or
 * first loads the guide from the API and builds it in onLoadGuideSuccess. A filter fragment can
 * cover the agenda panel: onTrackAllClicked shows it, and onApplyOrBack hides it and pushes the
 * selection into the adapter.
 */
package com.valvilor.src.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.valvilor.src.R;
import com.valvilor.src.controllers.ColorsPicker;
import com.valvilor.src.models.core.Orientation;
import com.valvilor.src.models.core.Track;
import com.valvilor.src.services.api.retrofit.ApiBuilder;
import com.valvilor.src.services.callback.LoadGuideDetailsCallback;
import com.valvilor.src.ui.adapters.list.search.TrackPagerAdapter;
import com.valvilor.src.ui.fragments.TrackAgendaMonthFragment;
import com.valvilor.src.ui.fragments.TracksFilterFragment;
import com.valvilor.src.ui.views.skinable.SkinableProgressDialog;
import com.valvilor.src.utils.UIUtils;

import java.util.ArrayList;

public class TracksActivity extends AppCompatHockeyActivity implements TrackAgendaMonthFragment.TrackAgendaMonthFragmentListener,
        TracksFilterFragment.TrackfilterListener,LoadGuideDetailsCallback.CallbackListener {

    /**
     * Callback shape for the end of an all-events agenda load: a flag for whether the API call
     * succeeded and an error string.
     */
    public interface LoadAgendaAllEventsCallback {
        void onAgendaEventsLoadComplete(boolean loadApiSuccess, String error);
    }
    /**
     * Intent extra keys shared by the start helpers and initialize; a key written there must match
     * the one read here, or the value arrives as null or false.
     */
    public static final String EXTRA_TRACK_ID = "extra_track_id";
    public static final String EXTRA_GUIDE_ID = "extra_guide_id";
    public static final String EXTRA_TRACK_INTENT = "extra_track_intent";
    public static final String EXTRA_GUIDE_INTENT = "extra_guide_intent";
    public static final String EXTRA_ALL_EVENT_NODE = "extra_all_event_node";

    /**
     * Filled in by ButterKnife.bind in onCreate; null before that call.
     */
    @Bind(R.id.sliding_tabs) TabLayout slidingTabs;
    @Bind(R.id.pager_track) ViewPager viewPager;
    @Bind(R.id.toolbar) Toolbar toolbar;
    @Bind(R.id.filter_panel) FrameLayout mFilterPanel;
    @Bind(R.id.agenda_panel) View agendaPanel;
    /**
     * Kept so onDestroy can cancel a pending guide request; stays null when no request was made.
     */
    private LoadGuideDetailsCallback loadGuideDetailsCallback;
    private String mTrackId;
    private String mGuideId;
    private Track mTrack;
    /**
     * Guide shown by the pager; comes from the intent or, when only an id is passed, from the API
     * response in onLoadGuideSuccess.
     */
    private Orientation mGuide;
    private TrackPagerAdapter trackPagerAdapter;
    /**
     * Non-null only while a dialog created by showProgressDialog is showing; dismissProgressDialog
     * resets it.
     */
    private SkinableProgressDialog progressDialog;
    /**
     * True when the guide's all-events page is requested; false when the extra is absent.
     */
    private boolean isAllEventNode;
    /**
     * Opens the screen for a guide object already in hand; no track extras are set, so setUIValues
     * can only take the guide branch, and with isAllEventNode false no adapter is built and the
     * screen closes.
     */
    public static void start(Context context,Orientation mGuide,boolean isAllEventNode){
        Intent intent = new Intent(context,TracksActivity.class);
        intent.putExtra(EXTRA_GUIDE_INTENT,mGuide);
        intent.putExtra(EXTRA_ALL_EVENT_NODE,isAllEventNode);
        context.startActivity(intent);
    }
    /**
     * Passes only the guide id; onCreate fetches the guide when isAllEventNode is true, otherwise
     * mGuide stays null and setUIValues finishes the activity.
     */
    public static void start(Context context,String guideId,boolean isAllEventNode){
        Intent intent = new Intent(context,TracksActivity.class);
        intent.putExtra(EXTRA_GUIDE_ID,guideId);
        intent.putExtra(EXTRA_ALL_EVENT_NODE,isAllEventNode);
        context.startActivity(intent);
    }
    /**
     * Opens a single track; because mTrack is set, setUIValues takes the track branch, and no
     * all-events flag is passed, so it reads as false.
     */
    public static void start(Context context,String guideId, String trackId,Track mTrack,Orientation mGuide) {
        Intent intent = new Intent(context,TracksActivity.class);
        intent.putExtra(EXTRA_GUIDE_ID, guideId);
        intent.putExtra(EXTRA_TRACK_ID,trackId);
        intent.putExtra(EXTRA_GUIDE_INTENT,mGuide);
        intent.putExtra(EXTRA_TRACK_INTENT,mTrack);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_track_new);
        // Views must be bound before setActionBar and setUIValues touch toolbar, viewPager and
        // slidingTabs.
        ButterKnife.bind(this);
        // Must run before the branch below, which tests the extras it stores.
        initialize();
        setActionBar();
        // Without a passed guide, fetch it first for the all-events node
        if(mGuide ==null && mGuideId!=null && isAllEventNode){
            loadGuideDetail(mGuideId);
        } else {
            setUIValues();
        }
    }
    /**
     * Shows a non-cancelable progress dialog, then queues the guide request asynchronously; the
     * result returns to onLoadGuideSuccess or onLoadGuideFailure through the callback, which is
     * stored for cancellation.
     */
    public void loadGuideDetail(String orientationId){
        showProgressDialog();
        loadGuideDetailsCallback = new LoadGuideDetailsCallback(this);
        ApiBuilder.getInstance().obtainGuidesService()
                .getGuideDetails(orientationId)
                .enqueue(loadGuideDetailsCallback);
    }
    private void initialize(){
        mTrackId = getIntent().getStringExtra(EXTRA_TRACK_ID);
        mGuideId = getIntent().getStringExtra(EXTRA_GUIDE_ID);
        // getParcelableExtra returns null when the extra is missing, which the null checks in
        // onCreate and setUIValues rely on.
        mTrack = getIntent().getParcelableExtra(EXTRA_TRACK_INTENT);
        mGuide = getIntent().getParcelableExtra(EXTRA_GUIDE_INTENT);
        isAllEventNode = getIntent().getBooleanExtra(EXTRA_ALL_EVENT_NODE,false);
    }

    /**
     * Installs the bound toolbar as the action bar with a white background, no elevation and an up
     * arrow tinted with the app's primary colour.
     */
    private void setActionBar(){
        Drawable backArrow = getResources().getDrawable(R.drawable.ic_actionbar_back);
        int primaryColor = ColorsPicker.getInstance().getPrimaryAppColor();
        setSupportActionBar(toolbar);
        ActionBar acBar = getSupportActionBar();
        acBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        acBar.setElevation(0);
        acBar.setHomeButtonEnabled(false);
        acBar.setDisplayHomeAsUpEnabled(true);
        // mutate gives this drawable its own state, so the colour filter does not tint other uses
        // of the same resource.
        backArrow.mutate();
        backArrow.setColorFilter(primaryColor,PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(backArrow);
        ColorDrawable whiteColorDrawable = new ColorDrawable(Color.WHITE);
        acBar.setBackgroundDrawable(whiteColorDrawable);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the guide request's callback if one was started.
        if(loadGuideDetailsCallback != null)
            loadGuideDetailsCallback.cancel();
    }

    /**
     * Chooses the adapter: a track wins over a guide, and a guide is used only in all-events mode,
     * titled with the upper-cased events string. Example: mTrack null, mGuide set, isAllEventNode
     * false gives no adapter, and the activity finishes.
     */
    private void setUIValues(){
        // Always zero, so the first tab is the one passed to setupTabIcons and made current.
        int tabPos=0;
        if(mTrack!=null) {
            trackPagerAdapter = new TrackPagerAdapter(getSupportFragmentManager(), this, slidingTabs,
                    mTrack.getName(), mTrack,mGuide);
        }else if(mGuide!=null && isAllEventNode){
            trackPagerAdapter = new TrackPagerAdapter(getSupportFragmentManager(),this,slidingTabs,
                    getString(R.string.events).toUpperCase(),mGuide,isAllEventNode);
        }
        if (trackPagerAdapter == null) {
            // Without a track or an all-events guide there is nothing to show, so the screen closes.
            finish();
            return;
        }
        viewPager.setAdapter(trackPagerAdapter);
        // Must follow setAdapter so the tab layout can read the adapter's pages.
        slidingTabs.setupWithViewPager(viewPager);
        trackPagerAdapter.setupTabIcons(tabPos);
        viewPager.setCurrentItem(tabPos);
        // Keeps up to two pages on each side of the current one alive instead of recreating them.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Rebuilds the options menu on each page change so it can reflect the selected
                // page.
                invalidateOptionsMenu();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * id is a page position handed to getItemId; the lookup returns null when that page has not
     * been created yet, and it needs setUIValues to have set trackPagerAdapter.
     */
    public Fragment getFragmentById(int id){
        // Looks up the fragment by the tag the pager adapter assigns to its pages
        return
                getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + viewPager.getId() + ":"
                        + trackPagerAdapter.getItemId(id));
    }

    @Override
    public void onTrackAllClicked(ArrayList<Track> trackList, ArrayList<String> selectedList) {
        // Reuses a filter fragment already registered under its class-name tag; only a newly made
        // one receives the passed lists.
        TracksFilterFragment tracksFilterFragment = (TracksFilterFragment)
                getSupportFragmentManager().findFragmentByTag(
                        TracksFilterFragment.class.getName());
        if (tracksFilterFragment == null) {
            tracksFilterFragment = TracksFilterFragment.newInstance(trackList, selectedList);
        }
        // Added to the back stack, so pressing back pops the filter fragment off filter_panel.
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.filter_panel,
                        tracksFilterFragment, TracksFilterFragment.class.getName())
                .addToBackStack(null)
                .commit();
        // Swaps the visible panel, with the filter shown and the agenda hidden; onApplyOrBack
        // reverses this.
        mFilterPanel.setVisibility(View.VISIBLE);
        agendaPanel.setVisibility(View.GONE);
    }

    /**
     *
     * @param selectedList selected Tracks
     * @param needTorefresh flag whether to refresh data in fragments or not
     */
    @Override
    public void onApplyOrBack(ArrayList<String> selectedList, boolean needTorefresh) {
        mFilterPanel.setVisibility(View.GONE);
        agendaPanel.setVisibility(View.VISIBLE);
        // Without the flag only the panels are swapped, and the pages keep their current filter.
        if (needTorefresh) {
            trackPagerAdapter.updateTrackFilterlist(selectedList);
        }
    }

    @Override
    public void onLoadGuideSuccess(Orientation guide) {
        dismissProgressDialog();
        mGuide = guide;
        setUIValues();
    }

    @Override
    public void onLoadGuideFailure(Throwable throwable) {
        dismissProgressDialog();
        UIUtils.showErrorToast(throwable);
        finish();
    }
    /**
     * Creates a fresh dialog unless one is already showing, so repeated calls do not stack
     * dialogs; it is non-cancelable so the user waits for the request.
     */
    private void showProgressDialog() {
        if (progressDialog == null || !progressDialog.isShowing()) {
            progressDialog = new SkinableProgressDialog(this);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }
    /**
     * Does nothing when no dialog is showing; clearing the field lets showProgressDialog create a
     * new one next time.
     */
    private void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }
}
