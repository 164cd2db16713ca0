/*
 * Loads the entries for the selected campus and shows them in a pager sized to its content, or an
 * error page when there are none or the request fails. onCreate reads the arguments and the host
 * activity's intent. onViewCreated then builds the DirectoryOpenHelper, starts the guide-details
 * request in guide mode, and starts the pages request. LoadMorePagesCallback hands the reply to
 * showPages, which refills the shared MorePagesController and builds the adapter. Clicks then
 * route either to the folder popup or to openItem. Every reply, success or failure, is reported to
 * a parent BasePaneFragment through updatePaneFragment, and switching to another tab cancels a
 * pending pages load.
 */
package com.valvilor.src.ui.fragments.home;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.valvilor.src.R;
import com.valvilor.src.activities.GuidesActivity;
import com.valvilor.src.activities.HomeActivity;
import com.valvilor.src.activities.PasswordProtectedActivity;
import com.valvilor.src.activities.TracksActivity;
import com.valvilor.src.controllers.DirectoryOpenHelper;
import com.valvilor.src.controllers.MorePagesController;
import com.valvilor.src.models.api.response.MorePagesResponse;
import com.valvilor.src.models.core.Campus;
import com.valvilor.src.models.core.Directory;
import com.valvilor.src.models.core.ModuleBaseInterface;
import com.valvilor.src.models.core.Orientation;
import com.valvilor.src.models.core.Track;
import com.valvilor.src.models.core.UserWrapper;
import com.valvilor.src.services.api.retrofit.ApiBuilder;
import com.valvilor.src.services.callback.LoadGuideDetailsCallback;
import com.valvilor.src.ui.adapters.list.MorePagesAdapter;
import com.valvilor.src.ui.fragments.MoreFolderDialogContainer;
import com.valvilor.src.ui.views.PageErrorView;
import com.valvilor.src.utils.AnalyticsHelper;
import com.valvilor.src.utils.Settings;
import com.segment.analytics.Properties;
import com.viewpagerindicator.CirclePageIndicator;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/**
 * The "More" pages: a grid of entries (documents, links, lists, calendars, profile pages, app
 * screens and folders) for the selected campus. Rows past the third fold away behind a
 * "view all" bar. A folder opens in a MoreFolderDialogContainer popup; every other entry opens
 * through DirectoryOpenHelper, except a guide's schedules, which open their tracks.
 * <p>
 * As a pane module (newInstance(String, int)) it loads the More module; on its own (newInstance())
 * the campus's More pages. In a guide's own home (HomeActivity started with a guide id) it shows
 * that guide's pages instead, under an exit row that leaves the guide.
 */
public class MorePagesFragment extends Fragment implements ModuleBaseInterface,
        MorePagesAdapter.MorePagesListener,
        DirectoryOpenHelper.TracksListener,
        MoreFolderDialogContainer.DialogListener,
        LoadGuideDetailsCallback.CallbackListener,
        PageErrorView.PageErrorViewCallback {

    public static final String TAG = MorePagesFragment.class.getName();

    private static final String MODULE_NAME_EXTRA = "module_name_extra";
    private static final String TAB_INDEX_EXTRA = "tab_index_extra";
    private static final String IS_MODULE_EXTRA = "is_module_extra";
    /**
     * Saves the fold state of the rows in onSaveInstanceState; onCreate reads it back, so the grid
     * keeps its state across recreation.
     */
    private static final String STATE_EXPANDED = "state_expanded";
    /**
     * Marks that no tab has been reported yet; onCreate replaces it with tabIndex.
     */
    private static final int NO_TAB = -1;
    /**
     * Passed to requestPermissions; onRequestPermissionsResult ignores every other code.
     */
    private static final int REQUEST_PERMISSION_CALL = 420;
    /**
     * onActivityResult treats only a result with this code as an unlocked guide schedule; results
     * with other codes go to DirectoryOpenHelper.
     */
    private static final int REQUEST_UNLOCK_ITEM = 177;

    /**
     * mPager also serves as the "view exists" flag. It is null until onCreateView binds it and
     * again after ButterKnife.unbind in onDestroyView, and loadMorePages, onSwipeRefresh and both
     * callbacks check it before touching views.
     */
    @Bind(R.id.pager)
    ViewPager mPager;
    @Bind(R.id.pager_indicator)
    CirclePageIndicator mIndicator;
    @Bind(R.id.progress_bar_layout)
    View progressBarLayout;
    @Bind(R.id.error_view)
    PageErrorView errorView;
    @Bind(R.id.root_layout)
    View rootContainer;
    @Bind(R.id.exit_guide_container)
    View exitGuideContainer;
    @Bind(R.id.guide_name)
    TextView guideNameTv;
    @Bind(R.id.moreModuletitle)
    TextView title;

    /**
     * Null whenever no pages are shown. loadMorePages and showLoadError use its count to decide
     * between a spinner or error page and keeping the grid already on screen.
     */
    private MorePagesAdapter adapter;
    /**
     * Created in onViewCreated, so onResume and onActivityResult null-check it.
     */
    private DirectoryOpenHelper directoryOpenHelper;
    /**
     * At most one pages request is live; each new load cancels the previous one first.
     */
    private LoadMorePagesCallback loadCallback;
    private LoadGuideDetailsCallback loadGuideCallback;

    private String moduleName;
    /**
     * False for the no-argument newInstance, since the flag defaults to false when absent.
     */
    private boolean isModule;
    private int tabIndex;
    /**
     * Reported by the pane before this fragment is created; onCreate falls back to the module's own
     * tab when nothing was reported.
     */
    private int currentTabIndex = NO_TAB;

    /**
     * Set when the host is a guide's own home; guide is filled once its details arrive.
     */
    private String guideId;
    /**
     * Stays null until onLoadGuideSuccess; openItem and onExitGuideClick fall back to guideId or a
     * null name meanwhile.
     */
    private Orientation guide;
    /**
     * Decides whether leaving the guide returns to GuidesActivity or just finishes.
     */
    private boolean openedFromMainApp;

    /**
     * Whether the folded rows are shown, kept across reloads.
     */
    private boolean expanded;
    /**
     * Holds the number between makePhoneCall and the permission result that dials it.
     */
    private String phoneNumber;

    /**
     * The campus's More pages, outside a pane.
     */
    public static MorePagesFragment newInstance() {
        MorePagesFragment fragment = new MorePagesFragment();
        // The empty bundle leaves moduleName null, tabIndex 0 and isModule false. With no tab
        // reported, currentTabIndex also becomes 0, so replies pass the tab check in the callback.
        fragment.setArguments(new Bundle());
        return fragment;
    }

    /**
     * The More module of a pane.
     */
    public static MorePagesFragment newInstance(String moduleName, int tabIndex) {
        MorePagesFragment fragment = new MorePagesFragment();
        Bundle args = new Bundle();
        args.putString(MODULE_NAME_EXTRA, moduleName);
        args.putInt(TAB_INDEX_EXTRA, tabIndex);
        // Selects the More-module request in loadMorePages unless the host is a guide's home.
        args.putBoolean(IS_MODULE_EXTRA, true);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            moduleName = args.getString(MODULE_NAME_EXTRA);
            tabIndex = args.getInt(TAB_INDEX_EXTRA);
            isModule = args.getBoolean(IS_MODULE_EXTRA, false);
        }
        // A tab reported through currentSelectedTab before onCreate wins; otherwise the module
        // counts as being on its own tab. For example, tabIndex 2 with nothing reported gives
        // currentTabIndex 2.
        if (currentTabIndex == NO_TAB) {
            currentTabIndex = tabIndex;
        }
        if (savedInstanceState != null) {
            expanded = savedInstanceState.getBoolean(STATE_EXPANDED, false);
        }

        // Guide mode comes from the host activity's intent, not the arguments, so either
        // newInstance variant inside a guide home shows the guide's pages.
        Activity activity = getActivity();
        Intent intent = activity != null ? activity.getIntent() : null;
        if (intent != null) {
            guideId = intent.getStringExtra(HomeActivity.EXTRA_GUIDE_ID);
            openedFromMainApp = intent.getBooleanExtra(HomeActivity.EXTRA_OPEN_FROM_MAIN_APP, false);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_more_pages, container, false);
        ButterKnife.bind(this, view);

        // Everything starts hidden: the first reply reveals rootContainer with either the pager or
        // the error view. Only the exit row depends on guide mode.
        errorView.setVisibility(View.GONE);
        mIndicator.setVisibility(View.GONE);
        rootContainer.setVisibility(View.GONE);
        exitGuideContainer.setVisibility(isInGuide() ? View.VISIBLE : View.GONE);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Needs the attached activity, which it reads once.
        directoryOpenHelper = new DirectoryOpenHelper(this, this);

        updateModuleTitle();
        // The guide and page requests run side by side, so the pages can arrive before the guide;
        // openItem copes with a null guide.
        if (isInGuide()) {
            loadGuide();
        }
        loadMorePages();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (directoryOpenHelper != null) {
            directoryOpenHelper.onResume();
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(STATE_EXPANDED, expanded);
    }

    private boolean isInGuide() {
        return !TextUtils.isEmpty(guideId);
    }

    private void loadGuide() {
        // A second load cancels the first so that an older reply cannot overwrite the name.
        if (loadGuideCallback != null) {
            loadGuideCallback.cancel();
        }
        loadGuideCallback = new LoadGuideDetailsCallback(this);
        ApiBuilder.getInstance().obtainGuidesService().getGuideDetails(guideId).enqueue(loadGuideCallback);
    }

    @Override
    public void onLoadGuideSuccess(Orientation o) {
        // Ignores an empty reply and one arriving after the view was unbound, when guideNameTv is
        // null.
        if (o == null || guideNameTv == null) {
            return;
        }
        guide = o;
        guideNameTv.setText(o.getName());
    }

    @Override
    public void onLoadGuideFailure(Throwable exception) {
        // The exit row still works without the name.
    }

    private void loadMorePages() {
        // No view yet, or no longer one: there is nothing to fill.
        if (mPager == null) {
            return;
        }
        if (loadCallback != null) {
            loadCallback.cancel();
        }
        // The spinner appears only when nothing is shown, so a refresh keeps the current grid
        // visible until the reply replaces it.
        if (adapter == null || adapter.getCount() == 0) {
            progressBarLayout.setVisibility(View.VISIBLE);
        }

        Campus campus = Settings.getInstance().loadSelectedCampus(UserWrapper.KEY_SELECTED_CAMPUS);
        // getId is called directly, so this relies on loadSelectedCampus returning a campus.
        String campusId = campus.getId();
        Call<MorePagesResponse> call;
        // Guide mode takes precedence over module mode; a standalone fragment outside a guide uses
        // the plain More pages service.
        if (isInGuide()) {
            call = ApiBuilder.getInstance().obtainGuidesService().getMorePages(guideId, campusId, false);
        } else if (isModule) {
            call = ApiBuilder.getInstance().obtainValvilorModuleService().getMoreModule(campusId);
        } else {
            call = ApiBuilder.getInstance().obtainMorePagesService().getMorePages(campusId);
        }
        loadCallback = new LoadMorePagesCallback();
        call.enqueue(loadCallback);
    }

    private void showPages(@Nullable List<Directory> directories) {
        progressBarLayout.setVisibility(View.GONE);
        rootContainer.setVisibility(View.VISIBLE);

        // The shared controller is cleared and refilled on every reply, even an empty one, so it
        // holds only the latest reply's nodes.
        MorePagesController controller = MorePagesController.getInstance();
        controller.reset();
        controller.addMorePagesNodesToController(directories);

        // A null or empty list counts as "nothing to show". The adapter is dropped so that a later
        // load error shows its error page instead of keeping a stale grid.
        if (directories == null || directories.isEmpty()) {
            adapter = null;
            mPager.setAdapter(null);
            mPager.setVisibility(View.GONE);
            mIndicator.setVisibility(View.GONE);
            errorView.init(getContext(), this, PageErrorView.ERROR_NOTHING_TO_SHOW);
            errorView.setVisibility(View.VISIBLE);
            return;
        }

        errorView.setVisibility(View.GONE);
        mPager.setVisibility(View.VISIBLE);
        // One page holding every entry; the adapter folds the rows past the third.
        List<List<Directory>> pages = new ArrayList<>();
        pages.add(new ArrayList<>(directories));
        // Passing expanded keeps the folded or unfolded rows as the user left them across reloads.
        adapter = new MorePagesAdapter(getContext(), this, pages, false, expanded);
        mPager.setAdapter(adapter);
        mIndicator.setViewPager(mPager);
        // The indicator is hidden unless the adapter reports more than one page.
        mIndicator.setVisibility(adapter.getCount() > 1 ? View.VISIBLE : View.GONE);
        fitPagerHeight();
    }

    private void showLoadError(Throwable throwable) {
        progressBarLayout.setVisibility(View.GONE);
        rootContainer.setVisibility(View.VISIBLE);
        // Pages already shown stay.
        if (adapter != null && adapter.getCount() > 0) {
            // A failed refresh leaves a grid that is already shown untouched and shows no error.
            return;
        }
        mPager.setVisibility(View.GONE);
        // Any IOException, such as a socket timeout, is reported as no connection; every other
        // throwable gets the generic server error.
        errorView.init(getContext(), this, throwable instanceof IOException
                ? PageErrorView.ERROR_NO_INTERNET : PageErrorView.ERROR_SERVER_GENERIC_ERROR);
        errorView.setVisibility(View.VISIBLE);
    }

    /**
     * A ViewPager does not size itself to its pages, so its height is set to the tallest page
     * once the pager has a width to measure them with.
     */
    private void fitPagerHeight() {
        if (mPager == null) {
            return;
        }
        // Before the first layout the pager has no width or no page views to measure, so the fit
        // waits for a layout pass that provides both.
        if (mPager.getWidth() == 0 || mPager.getChildCount() == 0) {
            mPager.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if (mPager == null) {
                        return;
                    }
                    if (mPager.getWidth() > 0 && mPager.getChildCount() > 0) {
                        // The listener removes itself before re-running the fit, so it fires only
                        // once per deferral.
                        mPager.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        fitPagerHeight();
                    }
                }
            });
            return;
        }
        // The exact pager width with an unbounded height makes each page report its natural
        // height. For example, pages measuring 300 and 420 px give 420.
        int widthSpec = View.MeasureSpec.makeMeasureSpec(mPager.getWidth(), View.MeasureSpec.EXACTLY);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int height = 0;
        for (int i = 0; i < mPager.getChildCount(); i++) {
            View page = mPager.getChildAt(i);
            page.measure(widthSpec, heightSpec);
            height = Math.max(height, page.getMeasuredHeight());
        }
        ViewGroup.LayoutParams params = mPager.getLayoutParams();
        // The layout params are set only on a change, which avoids requesting another layout when
        // the height already fits.
        if (params.height != height) {
            params.height = height;
            mPager.setLayoutParams(params);
        }
    }

    @Override
    public void onItemClick(Directory item, ViewGroup root, View icon) {
        // A folder opens its popup; anything else goes to openItem.
        if (item.isFolder()) {
            openFolder(item, root, icon);
        } else {
            openItem(item);
        }
    }

    @Override
    public void setExpaned(boolean mIsExpanded) {
        expanded = mIsExpanded;
        // The folded rows changed the page's height.
        if (mPager != null) {
            // Posted so that the new measurement runs after the adapter has applied the row
            // change, rather than measuring the old rows.
            mPager.post(this::fitPagerHeight);
        }
    }

    private void openFolder(Directory folder, ViewGroup root, View icon) {
        AnalyticsHelper.getInstance().trackEvent("View More Folder", new Properties()
                .putValue("Folder Name", folder.getName())
                .putValue("Folder ID", folder.getId()));

        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        // Any open folder popup is removed in the same transaction, so at most one stays attached
        // under this tag.
        Fragment previous = getChildFragmentManager().findFragmentByTag(MoreFolderDialogContainer.class.getName());
        if (previous != null) {
            transaction.remove(previous);
        }
        transaction.add(MoreFolderDialogContainer.createFolderDialog(icon, root, folder),
                MoreFolderDialogContainer.class.getName());
        // A click can land after the state was saved, when a plain commit throws; this commit is
        // allowed to be lost instead.
        transaction.commitAllowingStateLoss();
    }

    /**
     * Opens an entry that is not a folder. A guide's "all events" node and its schedules open the
     * guide's tracks (a locked schedule asks for its password first); everything else goes through
     * DirectoryOpenHelper.
     */
    private void openItem(Directory page) {
        Directory.Fileable fileable = page.getFileable();
        // The all-events node gets this branch only inside a guide; elsewhere it falls through to
        // the checks below.
        if (Directory.TYPE_ALL_EVENTS.equals(page.getDefaultNode()) && isInGuide()) {
            // The loaded guide object is passed when available; otherwise the tracks screen gets
            // only the id.
            if (guide != null) {
                TracksActivity.start(getContext(), guide, true);
            } else {
                TracksActivity.start(getContext(), guideId, true);
            }
        } else if (page.isGuideNode() && fileable != null && Directory.Fileable.TYPE_TRACK.equals(fileable.type)) {
            trackEventsViewNode(page);
            // Prefers the guide's own copy of the track over the one built from the entry.
            Track track = findGuideTrack(Track.fromFileable(fileable));
            // A schedule that needs a password and is not yet selected goes through the unlock
            // screen; otherwise its tracks open directly.
            if (fileable.requirePassword && !fileable.selected) {
                PasswordProtectedActivity.start(getContext(), this, track, -1);
            } else {
                TracksActivity.start(getContext(), track.getSchedulesetId(), track.getId(), track, guide);
            }
        } else {
            directoryOpenHelper.openItem(page);
        }
    }

    /**
     * The guide's own copy of a track, which carries the guide's data, when the guide has it.
     */
    private Track findGuideTrack(Track track) {
        if (guide != null && guide.getTracks() != null) {
            // Finds the match with Track's equals, since it uses indexOf; the track is returned
            // unchanged when the guide is not loaded or has no match.
            int index = guide.getTracks().indexOf(track);
            if (index >= 0) {
                return guide.getTracks().get(index);
            }
        }
        return track;
    }

    @Override
    public void onDirectorySelect(Directory page, ViewGroup root, View itemView) {
        if (page.isFolder()) {
            openFolder(page, root, itemView);
        } else {
            openItem(page);
        }
    }

    @Override
    public void onDialogDismiss() {
        // The grid below is unchanged.
    }

    void onExitGuideClick() {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        // The guide name is null here if the details never arrived.
        AnalyticsHelper.getInstance().trackEvent("Exit Guide", new Properties()
                .putValue("Guide ID", guideId)
                .putValue("Guide Name", guide != null ? guide.getName() : null));
        if (!openedFromMainApp) {
            // The guide is this user's whole home; go back to choosing a guide.
            Intent intent = new Intent(activity, GuidesActivity.class);
            // CLEAR_TOP with SINGLE_TOP brings back an existing GuidesActivity in the task and
            // drops the activities above it, instead of stacking a new one.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
        }
        // Finishes in both cases; when opened from the main app, this simply returns to it.
        activity.finish();
    }

    @Override
    public void trackViewUpload(Directory.Fileable fileable) {
        AnalyticsHelper.getInstance().trackEvent("View Upload", new Properties()
                .putValue("Upload Name", fileable.title)
                .putValue("Upload ID", fileable.id)
                .putValue("Upload URL", fileable.url));
    }

    @Override
    public void trackEventsViewNode(Directory goal) {
        Directory.Fileable fileable = goal.getFileable();
        AnalyticsHelper.getInstance().trackEvent("View More Node", new Properties()
                .putValue("Node Name", goal.getName())
                .putValue("Node ID", goal.getId())
                .putValue("Node Type", fileable != null ? fileable.type : goal.getDefaultNode())
                .putValue("Guide ID", guideId));
    }

    @Override
    public void makePhoneCall(String number) {
        // Kept for onRequestPermissionsResult, which dials it once the permission is granted.
        phoneNumber = number;
        // Runtime permissions exist only from Android M; on older systems the call goes straight
        // out.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && ContextCompat.checkSelfPermission(getContext(),
                Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, REQUEST_PERMISSION_CALL);
        } else {
            startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number)));
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != REQUEST_PERMISSION_CALL) {
            return;
        }
        // An empty result array, as when the request is interrupted, is treated as a denial and
        // shows the dialog.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneNumber)));
        } else {
            new AlertDialog.Builder(getContext())
                    .setTitle(R.string.call_error)
                    .setMessage(R.string.no_call_critical_permissions)
                    .setPositiveButton(R.string.dismiss, null)
                    .create()
                    .show();
        }
    }

    /**
     * Unlocked guide schedules open their tracks here; every other result goes to
     * DirectoryOpenHelper, which started the screen.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // This path applies only inside a guide with an OK result carrying a Track in ITEM_EXTRA.
        // Anything else falls through to DirectoryOpenHelper.
        if (requestCode == REQUEST_UNLOCK_ITEM && resultCode == Activity.RESULT_OK && data != null && isInGuide()) {
            Parcelable item = data.getParcelableExtra("ITEM_EXTRA");
            if (item instanceof Track) {
                Track track = (Track) item;
                TracksActivity.start(getContext(), track.getSchedulesetId(), track.getId(), track, guide);
                return;
            }
        }
        if (directoryOpenHelper != null) {
            directoryOpenHelper.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onReloadClicked() {
        // Hides the error page before retrying; loadMorePages shows the spinner because the
        // adapter is empty or null at that point.
        errorView.setVisibility(View.GONE);
        loadMorePages();
    }

    @Override
    public void updateModuleTitle() {
        if (title != null && !TextUtils.isEmpty(moduleName)) {
            title.setText(moduleName);
        }
    }

    @Override
    public void onSwipeRefresh() {
        // Without a view no request is made, so the pane is told at once that this module is done.
        if (mPager == null) {
            updatePaneFragment();
            return;
        }
        loadMorePages();
    }

    @Override
    public void currentSelectedTab(int position) {
        currentTabIndex = position;
        // Leaving this tab cancels the pending load; a reply would not be shown anyway because
        // success checks the tab.
        if (currentTabIndex != tabIndex && loadCallback != null) {
            loadCallback.cancel();
        }
    }

    @Override
    public void onCancelRequest() {
        if (loadCallback != null) {
            loadCallback.cancel();
        }
        // The spinner is hidden together with the cancel so that the card does not keep spinning.
        if (progressBarLayout != null) {
            progressBarLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void updatePaneFragment() {
        // Only a BasePaneFragment parent tracks module syncing; other parents are not told.
        if (getParentFragment() instanceof BasePaneFragment) {
            ((BasePaneFragment) getParentFragment()).updateModuleSyncProcess();
        }
    }

    @Override
    public void onDestroyView() {
        // Both requests are cancelled before the views are unbound, and the adapter is dropped, so
        // the next view starts from the spinner.
        if (loadCallback != null) {
            loadCallback.cancel();
            loadCallback = null;
        }
        if (loadGuideCallback != null) {
            loadGuideCallback.cancel();
            loadGuideCallback = null;
        }
        adapter = null;
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    private class LoadMorePagesCallback extends ApiBuilder.CancelableCallback<MorePagesResponse> {

        @Override
        protected void success(Response<MorePagesResponse> response) {
            // A reply arriving while another tab is selected is discarded; only the spinner is
            // hidden, and the grid on screen is kept.
            if (mPager != null && currentTabIndex == tabIndex) {
                MorePagesResponse body = response.body();
                showPages(body != null ? body.getDirectoryList() : null);
            } else if (progressBarLayout != null) {
                progressBarLayout.setVisibility(View.GONE);
            }
            // Reported on every outcome so that the pane can count this module as finished.
            updatePaneFragment();
        }

        @Override
        protected void failure(Throwable throwable) {
            // Failures are shown whenever the view exists, regardless of the selected tab.
            if (mPager != null) {
                showLoadError(throwable);
            }
            updatePaneFragment();
        }
    }
}
